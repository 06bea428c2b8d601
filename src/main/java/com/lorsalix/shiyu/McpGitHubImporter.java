/*
 * Turns a GitHub link into a list of remote MCP server candidates. parseSource validates the link
 * and decides between a single config file and a whole repository. discover then either fetches
 * that one file or hands off to discoverRepository, which lists the repository's root through the
 * GitHub API, probes a few nested config paths and downloads up to twelve files. Every file passes
 * through parseConfig and addServer, which keep only HTTPS Streamable HTTP endpoints and record
 * them in a CandidateCollector keyed by endpoint, capped at twenty. All requests go through
 * fetchText, which follows redirects only to allowed hosts and charges one shared Budget per
 * discover call.
 */
package com.lorsalix.shiyu;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class McpGitHubImporter {
    /**
     * Per-file cap for config downloads; MAX_TOTAL_BYTES is four of these (1,048,576 bytes),
     * shared by every fetch made during one discover call.
     */
    private static final int MAX_CONFIG_BYTES = 256 * 1024;
    private static final int MAX_API_BYTES = 384 * 1024;
    private static final int MAX_TOTAL_BYTES = MAX_CONFIG_BYTES * 4;
    private static final int MAX_CANDIDATES = 20;
    private static final int MAX_REDIRECTS = 3;
    /**
     * Checked by both parseSource and checkedFetchUrl against the lowercased host, so the first
     * request and every redirect target stay on these four hosts.
     */
    private static final Set<String> ALLOWED_HOSTS = new HashSet<>(Arrays.asList(
            "github.com", "www.github.com", "api.github.com", "raw.githubusercontent.com"));
    /**
     * Matched exactly and case-sensitively against the names of root listing entries whose type is
     * "file".
     */
    private static final Set<String> ROOT_CONFIGS = new HashSet<>(Arrays.asList(
            ".mcp.json", "mcp.json", "server.json", "mcp-server.json", "claude_desktop_config.json"));
    /**
     * Each path is probed only when the segment before its first '/' appears as a directory in the
     * root listing.
     */
    private static final String[] NESTED_CONFIGS = {
            ".vscode/mcp.json",
            ".cursor/mcp.json",
            ".claude/mcp.json"
    };

    /**
     * A non-null directUrl means one config file is fetched; a null one means owner and repo drive
     * a repository scan.
     */
    private static final class Source {
        final String owner;
        final String repo;
        final String directUrl;

        Source(String owner, String repo, String directUrl) {
            this.owner = owner;
            this.repo = repo;
            this.directUrl = directUrl;
        }
    }

    /**
     * The endpoint is the normalized HTTPS URL produced by safeEndpoint, and it is also the
     * deduplication key in CandidateCollector.
     */
    static final class Candidate {
        final String name;
        final String endpoint;
        final boolean needsToken;

        Candidate(String name, String endpoint, boolean needsToken) {
            this.name = name;
            this.endpoint = endpoint;
            this.needsToken = needsToken;
        }
    }

    private static final class HeaderInfo {
        static final HeaderInfo SUPPORTED = new HeaderInfo(true, false);
        static final HeaderInfo UNSUPPORTED = new HeaderInfo(false, false);

        final boolean supported;
        final boolean needsToken;

        HeaderInfo(boolean supported, boolean needsToken) {
            this.supported = supported;
            this.needsToken = needsToken;
        }

        /**
         * Supported only if both sides are supported; a token is needed if either side needs one.
         */
        HeaderInfo merge(HeaderInfo other) {
            return new HeaderInfo(supported && other.supported, needsToken || other.needsToken);
        }
    }

    /**
     * Keyed by endpoint, and the LinkedHashMap keeps the order in which endpoints were first seen.
     */
    private static final class CandidateCollector {
        private final LinkedHashMap<String, Candidate> values = new LinkedHashMap<>();

        void add(String name, String endpoint, boolean needsToken) {
            // Once twenty endpoints are held, new ones are dropped, but an endpoint already
            // present can still be upgraded below.
            if (values.size() >= MAX_CANDIDATES && !values.containsKey(endpoint)) return;
            Candidate current = values.get(endpoint);
            if (current == null) {
                values.put(endpoint, new Candidate(name, endpoint, needsToken));
            } else if (needsToken && !current.needsToken) {
                values.put(endpoint, new Candidate(current.name, endpoint, true));
            }
        }

        int size() {
            return values.size();
        }

        boolean isEmpty() {
            return values.isEmpty();
        }

        /**
         * Returns a fresh list, so callers cannot change the collector's map.
         */
        ArrayList<Candidate> values() {
            return new ArrayList<>(values.values());
        }
    }

    /**
     * Keeps the HTTP status so callers can tell 404 apart from 403 or 429.
     */
    private static final class HttpStatusException extends IOException {
        final int code;

        HttpStatusException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * consume always receives at most Math.min(maxBytes, remaining) bytes, so remaining stays at
     * zero or above.
     */
    private static final class Budget {
        int remaining;

        Budget(int remaining) {
            this.remaining = remaining;
        }

        void consume(int bytes) {
            remaining -= bytes;
        }
    }

    private McpGitHubImporter() {}

    /**
     * Bad links and configs with no usable servers end in IllegalArgumentException; network
     * failures end in IOException or its subclasses.
     */
    static ArrayList<Candidate> discover(String link) throws Exception {
        Source source = parseSource(link);
        Budget budget = new Budget(MAX_TOTAL_BYTES);
        CandidateCollector result = new CandidateCollector();

        if (source.directUrl != null) {
            try {
                parseConfig(fetchText(source.directUrl, MAX_CONFIG_BYTES, budget), source.repo, result);
            } catch (HttpStatusException e) {
                throw e;
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalArgumentException("配置文件不是有效的 MCP JSON 配置");
            }
            // The file parsed, but no entry passed addServer's filters, so the message points to
            // stdio and SSE.
            if (result.isEmpty()) throw new IllegalArgumentException("配置中没有可导入的 HTTPS Streamable HTTP 服务；本地 stdio 和 SSE 服务不受支持");
            return result.values();
        }

        discoverRepository(source, budget, result);
        return result.values();
    }

    /**
     * Makes one repository request and one listing request, up to three nested probes and up to
     * twelve downloads, all charged to the same budget.
     */
    private static void discoverRepository(Source source, Budget budget,
                                           CandidateCollector result) throws Exception {
        String base = "https://api.github.com/repos/" + source.owner + "/" + source.repo;
        JSONObject repo = parseObject(fetchText(base, 64 * 1024, budget));
        // The default branch is used as the ref for the listing and for every nested probe, so all
        // of them read the same branch.
        String branch = repo.optString("default_branch").trim();
        if (branch.isEmpty()) throw new IOException("GitHub 项目没有可读取的默认分支");
        // Form encoding: "feature/x" becomes "feature%2Fx" and a space becomes '+'.
        String encodedBranch = URLEncoder.encode(branch, "UTF-8");
        JSONArray contents = parseArray(fetchText(base + "/contents?ref=" + encodedBranch,
                MAX_API_BYTES, budget));

        LinkedHashMap<String, String> downloads = new LinkedHashMap<>();
        HashSet<String> directories = new HashSet<>();
        // Listing entries that are not objects are skipped; directory names are kept only to
        // decide which nested paths to probe.
        for (int i = 0; i < contents.length(); i++) {
            JSONObject item = contents.optJSONObject(i);
            if (item == null) continue;
            String name = item.optString("name");
            String type = item.optString("type");
            if ("file".equals(type) && ROOT_CONFIGS.contains(name)) {
                addDownload(downloads, name, item.optString("download_url"));
            } else if ("dir".equals(type)) {
                directories.add(name);
            }
        }
        for (String path : NESTED_CONFIGS) {
            String directory = path.substring(0, path.indexOf('/'));
            if (!directories.contains(directory)) continue;
            try {
                JSONObject item = parseObject(fetchText(base + "/contents/" + path + "?ref=" +
                        encodedBranch, 64 * 1024, budget));
                if ("file".equals(item.optString("type"))) {
                    addDownload(downloads, path, item.optString("download_url"));
                }
            } catch (HttpStatusException e) {
                // A 404 only means that nested file is absent. Any other status, and any other
                // exception such as a non-object response, aborts the whole scan.
                if (e.code != 404) throw e;
            }
        }

        if (downloads.isEmpty()) {
            throw new IllegalArgumentException("未在项目中找到支持的 MCP JSON 配置（.mcp.json、mcp.json、server.json 或 .vscode/mcp.json）");
        }
        // Holds the first download failure, to be reported if no download succeeds at all.
        Exception retainedBadRequest = null;
        int downloaded = 0;
        int parsedConfig = 0;
        for (Map.Entry<String, String> entry : downloads.entrySet()) {
            if (result.size() >= MAX_CANDIDATES) break;
            String content;
            try {
                content = fetchText(entry.getValue(), MAX_CONFIG_BYTES, budget);
                downloaded++;
            } catch (InterruptedIOException e) {
                throw e;
            } catch (HttpStatusException e) {
                // A rate limit with nothing found yet is thrown; once candidates exist, the scan
                // stops and returns them.
                if (e.code == 403 || e.code == 429) {
                    if (result.isEmpty()) throw e;
                    break;
                }
                if (retainedBadRequest == null) retainedBadRequest = e;
                continue;
            } catch (Exception e) {
                if (retainedBadRequest == null) retainedBadRequest = e;
                continue;
            }
            try {
                parseConfig(content, source.repo, result);
                parsedConfig++;
            } catch (Exception ignored) {
                // A repository may contain irrelevant MCP-like JSON.  Keep
                // searching and decide the failure from the whole scan.
            }
        }
        // Failures are decided in this order. Example: every download returns 404, so downloaded
        // is 0 and the first 404 is thrown. One file downloads but is invalid JSON, so
        // parsedConfig is 0. A file parses but holds only stdio servers, so the final message is
        // used.
        if (!result.isEmpty()) return;
        if (downloaded == 0 && retainedBadRequest != null) throw retainedBadRequest;
        if (parsedConfig == 0) throw new IllegalArgumentException("找到候选配置文件，但内容不是有效的 MCP JSON 配置");
        throw new IllegalArgumentException("项目中没有可导入的 HTTPS Streamable HTTP 服务；本地 stdio 和 SSE 服务不受支持");
    }

    /**
     * Reads three layouts from one object: a "mcpServers" map, a "servers" map and a "remotes"
     * array. All three feed the same collector when present.
     */
    private static void parseConfig(String text, String fallback,
                                    CandidateCollector result) throws Exception {
        if (text.startsWith("\uFEFF")) text = text.substring(1);
        JSONObject root = parseObject(text);
        JSONObject map = root.optJSONObject("mcpServers");
        parseServerMap(map, fallback, result);
        map = root.optJSONObject("servers");
        parseServerMap(map, fallback, result);
        JSONArray remotes = root.optJSONArray("remotes");
        if (remotes != null) {
            // Remote entries take their name from the top-level title, then the top-level name,
            // then the repository name.
            String remoteFallback = firstNonEmpty(root.optString("title"), root.optString("name"), fallback);
            for (int i = 0; i < remotes.length() && result.size() < MAX_CANDIDATES; i++) {
                JSONObject remote = remotes.optJSONObject(i);
                if (remote != null) addServer(remote, remoteFallback, result);
            }
        }
    }

    /**
     * A missing map is ignored and non-object values are skipped. Each name comes from the
     * server's "name", then the map key, then the fallback.
     */
    private static void parseServerMap(JSONObject map, String fallback,
                                       CandidateCollector result) {
        if (map == null) return;
        Iterator<String> keys = map.keys();
        while (keys.hasNext() && result.size() < MAX_CANDIDATES) {
            String key = keys.next();
            JSONObject server = map.optJSONObject(key);
            if (server == null) continue;
            addServer(server, firstNonEmpty(server.optString("name"), key, fallback), result);
        }
    }

    /**
     * Runs a chain of filters that each return early: command, transport type, endpoint, SSE path,
     * then headers. Only a server that passes every one is added.
     */
    private static void addServer(JSONObject server, String fallback,
                                  CandidateCollector result) {
        // A non-blank command means a local stdio process, which is never imported.
        if (!server.optString("command").trim().isEmpty()) return;
        JSONObject transport = server.optJSONObject("transport");
        // Type comes from the server's "type", then the transport object's "type", then
        // "transport" when it is a plain string. Lowercasing and removing '-', '_' and spaces
        // turns "Streamable-HTTP" into "streamablehttp". Non-string values count as empty.
        String type = firstNonEmpty(stringValue(server.opt("type")),
                transport == null ? "" : stringValue(transport.opt("type")),
                transport == null ? stringValue(server.opt("transport")) : "")
                .toLowerCase(Locale.ROOT).replace("-", "").replace("_", "").replace(" ", "");
        // An empty type is accepted here, and the path check below then applies.
        if (!type.isEmpty() && !"http".equals(type) && !"streamablehttp".equals(type)) return;
        // The first non-blank of url, endpoint, transport.url and transport.endpoint is used.
        String raw = firstNonEmpty(server.optString("url"), server.optString("endpoint"),
                transport == null ? "" : transport.optString("url"),
                transport == null ? "" : transport.optString("endpoint"));
        String endpoint = safeEndpoint(raw);
        if (endpoint == null) return;
        try {
            String path = new URI(endpoint).getPath();
            if (type.isEmpty() && path != null &&
                    path.toLowerCase(Locale.ROOT).endsWith("/sse")) return;
        } catch (Exception ignored) {
            return;
        }
        // Headers on the server and on its transport object must both be acceptable.
        HeaderInfo headerInfo = inspectHeaders(server.opt("headers"));
        if (transport != null) headerInfo = headerInfo.merge(inspectHeaders(transport.opt("headers")));
        if (!headerInfo.supported) return;
        // Any token-like key makes the candidate need a token, whatever its value.
        boolean token = headerInfo.needsToken ||
                server.has("token") || server.has("bearerToken") || server.has("accessToken");
        result.add(cleanName(fallback), endpoint, token);
    }

    /**
     * Absent or null headers need no token. In object form, every header besides Accept,
     * Content-Type and Mcp-Protocol-Version must be Authorization. Example:
     * {"Authorization":"Bearer ${T}"} is supported and needs a token, while {"X-Api-Key":"a"} is
     * unsupported. Other JSON types are unsupported.
     */
    private static HeaderInfo inspectHeaders(Object headersValue) {
        if (headersValue == null || headersValue == JSONObject.NULL) return HeaderInfo.SUPPORTED;
        if (headersValue instanceof JSONObject) {
            JSONObject headers = (JSONObject) headersValue;
            boolean requiresUserToken = false;
            Iterator<String> headerNames = headers.keys();
            while (headerNames.hasNext()) {
                String header = headerNames.next();
                if (isBuiltInHeader(header)) continue;
                if (!"authorization".equals(header.trim().toLowerCase(Locale.ROOT))) {
                    return HeaderInfo.UNSUPPORTED;
                }
                String value = stringValue(headers.opt(header)).trim().toLowerCase(Locale.ROOT);
                // The value arrives lowercased. An empty value, anything starting with "bearer",
                // or a placeholder passes; "basic abc" does not.
                if (!value.isEmpty() && !value.startsWith("bearer") && !containsPlaceholder(value)) {
                    return HeaderInfo.UNSUPPORTED;
                }
                requiresUserToken = true;
            }
            return new HeaderInfo(true, requiresUserToken);
        }
        // In array form, each entry must be an object, only its "name" is checked and its value is
        // never inspected.
        if (headersValue instanceof JSONArray) {
            JSONArray headers = (JSONArray) headersValue;
            boolean requiresUserToken = false;
            for (int i = 0; i < headers.length(); i++) {
                JSONObject header = headers.optJSONObject(i);
                if (header == null) return HeaderInfo.UNSUPPORTED;
                String name = header.optString("name").trim();
                if (isBuiltInHeader(name)) continue;
                if (!"authorization".equals(name.toLowerCase(Locale.ROOT))) {
                    return HeaderInfo.UNSUPPORTED;
                }
                requiresUserToken = true;
            }
            return new HeaderInfo(true, requiresUserToken);
        }
        return HeaderInfo.UNSUPPORTED;
    }

    private static boolean isBuiltInHeader(String name) {
        String normalized = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
        return "accept".equals(normalized)
                || "content-type".equals(normalized)
                || "mcp-protocol-version".equals(normalized);
    }

    /**
     * Returns a normalized HTTPS URL of at most 500 characters, or null. The URL must have a host,
     * no user-info, no fragment, no port of 0 or above 65535, no placeholder and no
     * credential-like query parameter name.
     */
    private static String safeEndpoint(String value) {
        if (value == null) return null;
        value = value.trim();
        if (value.isEmpty() || value.length() > 500 || containsPlaceholder(value)) return null;
        try {
            URI uri = new URI(value);
            if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null ||
                    uri.getUserInfo() != null || uri.getFragment() != null ||
                    uri.getPort() == 0 || uri.getPort() > 65535 || hasSecretQuery(uri.getRawQuery())) return null;
            String ascii = uri.toASCIIString();
            int schemeEnd = ascii.indexOf(':');
            if (schemeEnd < 0) return null;
            String normalized = "https" + ascii.substring(schemeEnd);
            return normalized.length() <= 500 ? normalized : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Only parameter names are checked, never their values. Names are decoded with '+' kept
     * literal, lowercased and stripped of '-' and '_', so "api_key" becomes "apikey" and matches.
     * "X-Auth" becomes "xauth" and ends with "auth".
     */
    private static boolean hasSecretQuery(String rawQuery) {
        if (rawQuery == null || rawQuery.isEmpty()) return false;
        for (String pair : rawQuery.split("&")) {
            // The name is the text before the first '='; a pair with no '=' is taken whole.
            String rawName = pair.substring(0, pair.indexOf('=') < 0 ? pair.length() : pair.indexOf('='));
            try {
                String name = URLDecoder.decode(rawName.replace("+", "%2B"), "UTF-8")
                        .toLowerCase(Locale.ROOT).replace("-", "").replace("_", "");
                if (name.contains("token") || name.contains("secret") || name.contains("password") ||
                        name.contains("passwd") || name.contains("credential") ||
                        name.contains("authorization") || "auth".equals(name) || name.endsWith("auth") ||
                        name.contains("signature") || "sig".equals(name) || "key".equals(name) ||
                        name.contains("apikey") || name.contains("accesskey") ||
                        name.contains("privatekey")) return true;
            } catch (Exception ignored) {
                // A name that cannot be decoded, such as one with a broken percent escape, counts
                // as secret.
                return true;
            }
        }
        return false;
    }

    /**
     * Flags template markers: braces and angle brackets, raw or percent-encoded, and '$' followed
     * by a letter or underscore. "${HOST}" and "$TOKEN" match; "$1" alone does not.
     */
    private static boolean containsPlaceholder(String value) {
        String lower = value.toLowerCase(Locale.ROOT);
        return value.indexOf('{') >= 0 || value.indexOf('}') >= 0 ||
                lower.contains("%7b") || lower.contains("%7d") ||
                lower.contains("%3c") || lower.contains("%3e") ||
                lower.contains("${") || lower.contains("{{") ||
                value.indexOf('<') >= 0 || value.indexOf('>') >= 0 ||
                value.matches("(?s).*\\$[A-Za-z_][A-Za-z0-9_]*.*");
    }

    /**
     * Control characters become spaces and whitespace runs collapse. A blank result becomes "MCP",
     * and anything longer is cut to 80 UTF-16 units.
     */
    private static String cleanName(String value) {
        String result = value == null ? "" : value.replaceAll("[\\p{Cntrl}]", " ").trim();
        result = result.replaceAll("\\s+", " ");
        if (result.isEmpty()) result = "MCP";
        if (result.length() > 80) result = result.substring(0, 80);
        return result;
    }

    private static Source parseSource(String input) throws Exception {
        if (input == null || input.trim().isEmpty()) {
            throw new IllegalArgumentException("请填写 GitHub 项目或配置文件链接");
        }
        String trimmed = input.trim();
        if (trimmed.startsWith("github.com/") || trimmed.startsWith("www.github.com/")) {
            trimmed = "https://" + trimmed;
        }
        URI uri;
        try {
            uri = new URI(trimmed);
        } catch (Exception e) {
            throw new IllegalArgumentException("GitHub 链接格式不正确");
        }
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ROOT);
        if (!"https".equalsIgnoreCase(uri.getScheme()) || !ALLOWED_HOSTS.contains(host) ||
                uri.getUserInfo() != null || (uri.getPort() != -1 && uri.getPort() != 443)) {
            throw new IllegalArgumentException("仅支持 github.com 或 raw.githubusercontent.com 的 HTTPS 链接");
        }
        // Raw segments keep their original encoding for building fetch URLs; decoded segments are
        // used only for validation.
        ArrayList<String> rawParts = rawPathParts(uri.getRawPath());
        ArrayList<String> parts = decodedPathParts(rawParts);
        if (parts.size() < 2) throw new IllegalArgumentException("GitHub 链接缺少项目名称");
        String owner = checkedRepoPart(parts.get(0), "GitHub 用户名");
        String repo = checkedRepoPart(parts.get(1), "GitHub 项目名");
        if ("raw.githubusercontent.com".equals(host)) {
            if (parts.size() < 4) throw new IllegalArgumentException("GitHub Raw 链接缺少分支或配置文件路径");
            validateFileTail(parts, 2);
            // The URL is rebuilt from the raw path, so the original escaping is kept and any query
            // is dropped.
            return new Source(owner, repo, "https://raw.githubusercontent.com" + uri.getRawPath());
        }
        if (parts.size() == 2) {
            // The .git suffix is stripped only in the home form and the result is checked again:
            // "x.git" gives "x", while ".git" gives "" and fails.
            String safeRepo = repo.endsWith(".git") ? repo.substring(0, repo.length() - 4) : repo;
            safeRepo = checkedRepoPart(safeRepo, "GitHub 项目名");
            return new Source(owner, safeRepo, null);
        }
        String action = parts.get(2).toLowerCase(Locale.ROOT);
        // At least five segments are needed: owner, repo, action, branch and a path. The link is
        // rewritten to a github.com raw URL, and fetchText follows any redirect only to the
        // allowed hosts.
        if (("blob".equals(action) || "raw".equals(action)) && parts.size() >= 5) {
            validateFileTail(parts, 3);
            StringBuilder path = new StringBuilder();
            for (int i = 3; i < rawParts.size(); i++) {
                if (path.length() > 0) path.append('/');
                path.append(rawParts.get(i));
            }
            return new Source(owner, repo, "https://github.com/" + owner + "/" + repo + "/raw/" + path);
        }
        throw new IllegalArgumentException("仅支持 GitHub 项目首页、blob 文件链接或 Raw 文件链接");
    }

    /**
     * Empty segments are dropped, so "//a///b/" gives [a, b].
     */
    private static ArrayList<String> rawPathParts(String rawPath) {
        ArrayList<String> result = new ArrayList<>();
        if (rawPath == null) return result;
        for (String part : rawPath.split("/")) {
            if (!part.isEmpty()) result.add(part);
        }
        return result;
    }

    /**
     * Encoded slashes and backslashes are rejected before decoding, so one segment can never
     * become several. Decoded ".", "..", empty and backslash-containing segments are also
     * rejected.
     */
    private static ArrayList<String> decodedPathParts(ArrayList<String> rawParts) throws Exception {
        ArrayList<String> result = new ArrayList<>();
        for (String raw : rawParts) {
            String lower = raw.toLowerCase(Locale.ROOT);
            if (lower.contains("%2f") || lower.contains("%5c")) {
                throw new IllegalArgumentException("GitHub 链接路径不安全");
            }
            String value = URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
            if (value.isEmpty() || ".".equals(value) || "..".equals(value) || value.indexOf('\\') >= 0) {
                throw new IllegalArgumentException("GitHub 链接路径不安全");
            }
            result.add(value);
        }
        return result;
    }

    /**
     * At least two segments (branch and file) must follow start. Each segment counts its length
     * plus one: ["main","a.json"] gives 5 + 7 = 12, and the total may be at most 800.
     */
    private static void validateFileTail(ArrayList<String> parts, int start) {
        if (parts.size() - start < 2) throw new IllegalArgumentException("GitHub 链接缺少分支或配置文件路径");
        int pathLength = 0;
        for (int i = start; i < parts.size(); i++) pathLength += parts.get(i).length() + 1;
        if (pathLength > 800) throw new IllegalArgumentException("GitHub 配置文件路径过长");
    }

    /**
     * One to one hundred characters, starting with a letter or digit, followed by letters, digits,
     * '_', '.' or '-'.
     */
    private static String checkedRepoPart(String value, String label) {
        if (value == null || !value.matches("[A-Za-z0-9][A-Za-z0-9_.-]{0,99}") ||
                ".".equals(value) || "..".equals(value)) {
            throw new IllegalArgumentException(label + "格式不正确");
        }
        return value;
    }

    /**
     * Keeps at most twelve files, keyed by name or path; blank URLs are ignored.
     */
    private static void addDownload(Map<String, String> downloads, String name, String url) {
        if (url == null || url.trim().isEmpty() || downloads.size() >= 12) return;
        downloads.put(name, url.trim());
    }

    /**
     * Redirects are followed by hand, so every hop is checked by checkedFetchUrl; at most three
     * redirects, which is four requests. Cancellation is checked before each request. Statuses map
     * to HttpStatusException, and only the bytes of a successful body are charged to the budget,
     * then decoded as UTF-8.
     */
    private static String fetchText(String endpoint, int maxBytes, Budget budget) throws Exception {
        URL url = checkedFetchUrl(endpoint);
        for (int redirect = 0; redirect <= MAX_REDIRECTS; redirect++) {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException("GitHub 导入已取消");
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                connection.setRequestProperty("User-Agent", "ShiYu-Android/0.8.1");
                connection.setRequestProperty("Accept", "application/vnd.github+json, application/json, text/plain");
                connection.setRequestProperty("X-GitHub-Api-Version", "2022-11-28");
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_MOVED_PERM ||
                        code == HttpURLConnection.HTTP_MOVED_TEMP ||
                        code == HttpURLConnection.HTTP_SEE_OTHER ||
                        code == 307 || code == 308) {
                    if (redirect == MAX_REDIRECTS) {
                        throw new IOException("GitHub 重定向次数过多");
                    }
                    String location = connection.getHeaderField("Location");
                    if (location == null || location.trim().isEmpty()) {
                        throw new IOException("GitHub 返回了无效重定向");
                    }
                    // A relative Location is resolved against the current URL before it is
                    // checked.
                    url = checkedFetchUrl(new URL(url, location).toString());
                    continue;
                }
                if (code == 403 || code == 429) {
                    throw new HttpStatusException(code, "GitHub 请求次数受限，请稍后重试");
                }
                if (code == 404 || code == 401) {
                    throw new HttpStatusException(code, "GitHub 项目或配置文件不存在，私有仓库暂不支持");
                }
                if (code < 200 || code >= 300) {
                    throw new HttpStatusException(code, "GitHub 请求失败（HTTP " + code + "）");
                }
                // The limit is the smaller of this call's cap and the bytes left in the budget. A
                // declared length above it fails at once, and readLimited enforces it when no
                // length is given.
                int allowed = Math.min(maxBytes, budget.remaining);
                if (allowed <= 0) throw new IOException("GitHub 配置总大小超过 1 MB 安全限制");
                if (connection.getContentLengthLong() > allowed) {
                    throw new IOException("GitHub 返回内容超过安全大小限制");
                }
                byte[] data = readLimited(connection.getInputStream(), allowed);
                budget.consume(data.length);
                return new String(data, StandardCharsets.UTF_8);
            } finally {
                // Runs for every hop, including redirects and failures, so each connection is
                // released.
                InputStream error = connection.getErrorStream();
                if (error != null) try { error.close(); } catch (Exception ignored) {}
                connection.disconnect();
            }
        }
        throw new IOException("GitHub 重定向次数过多");
    }

    /**
     * Applies the same scheme, host, user-info and port rules as parseSource, but reports a
     * failure as IOException.
     */
    private static URL checkedFetchUrl(String value) throws Exception {
        URI uri = new URI(value);
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ROOT);
        if (!"https".equalsIgnoreCase(uri.getScheme()) || !ALLOWED_HOSTS.contains(host) ||
                uri.getUserInfo() != null || (uri.getPort() != -1 && uri.getPort() != 443)) {
            throw new IOException("GitHub 返回了不受信任的下载地址");
        }
        return uri.toURL();
    }

    /**
     * Closes the stream when done and checks for cancellation between reads. Exactly maxBytes
     * bytes are allowed; one more fails, and a zero-length read is simply retried.
     */
    private static byte[] readLimited(InputStream raw, int maxBytes) throws Exception {
        try (InputStream input = raw;
             ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int total = 0;
            int count;
            while (true) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException("GitHub 导入已取消");
                }
                count = input.read(buffer);
                if (count < 0) break;
                if (count == 0) continue;
                total += count;
                if (total > maxBytes) throw new IOException("GitHub 返回内容超过安全大小限制");
                output.write(buffer, 0, count);
            }
            return output.toByteArray();
        }
    }

    /**
     * Strips a leading BOM after trimming and requires '{', so arrays and scalars get a clear
     * message; parser errors are rewrapped.
     */
    private static JSONObject parseObject(String text) throws Exception {
        String trimmed = text == null ? "" : text.trim();
        if (trimmed.startsWith("\uFEFF")) trimmed = trimmed.substring(1).trim();
        if (!trimmed.startsWith("{")) throw new IllegalArgumentException("配置文件不是有效的 JSON 对象");
        try {
            return new JSONObject(trimmed);
        } catch (Exception e) {
            throw new IllegalArgumentException("JSON 数据格式不正确");
        }
    }

    /**
     * Failures surface as IOException, so a bad listing is reported like a bad response rather
     * than a bad config.
     */
    private static JSONArray parseArray(String text) throws Exception {
        String trimmed = text == null ? "" : text.trim();
        if (!trimmed.startsWith("[")) throw new IOException("GitHub 项目目录响应格式不正确");
        try {
            return new JSONArray(trimmed);
        } catch (Exception e) {
            throw new IOException("GitHub 项目目录响应格式不正确");
        }
    }

    /**
     * Numbers, objects and JSON null all become "".
     */
    private static String stringValue(Object value) {
        return value instanceof String ? ((String) value).trim() : "";
    }

    /**
     * Null and blank values are skipped; the first usable value is returned trimmed, and "" if
     * none remains.
     */
    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (value != null && !value.trim().isEmpty()) return value.trim();
        }
        return "";
    }
}

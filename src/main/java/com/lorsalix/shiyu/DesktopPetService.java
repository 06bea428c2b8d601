package com.lorsalix.shiyu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The floating desktop pet: the chosen role's avatar and name in an overlay window, with a reply bubble.
 * Tapping the pet opens a small input; what the user sends is answered by {@link DesktopPetReplyEngine}.
 * The Live2D style has no renderer in this build (the Cubism runtime is native and can't be had here;
 * a downloaded runtime is only stored by {@link Live2DRepository}), so it shows the avatar too.
 * A reply is shown and/or spoken as "desktop_pet_reply_mode" says, and announced as "desktop_pet_message_notice"
 * says (a green dot on the pet, the bubble, or both; with the dot alone the bubble waits for a tap on the pet).
 * {@link ScreenContextAccessibilityService} hands it the text of the window in front ({@link #shareScreen}).
 */
public final class DesktopPetService extends Service {
    private static final int NOTIFICATION_ID = 5704;
    static final String EXTRA_SCREEN_TEXT = "screen_text";
    private static final String CHANNEL_ID = "desktop_pet";
    private static final long BUBBLE_MILLIS = 15_000L;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private SharedPreferences prefs;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private LinearLayout root;
    private TextView bubble;
    private LinearLayout inputRow;
    private EditText input;
    private Button send;
    private String cardId = "";
    private View dot;
    private String unread = "";
    private TextToSpeech tts;
    private boolean ttsReady;
    private String unspoken = "";
    private final Runnable hideBubble = () -> {
        if (bubble != null) bubble.setVisibility(View.GONE);
    };

    static void sync(Context context) {
        Context app = context.getApplicationContext();
        Intent intent = new Intent(app, DesktopPetService.class);
        if (!shouldShow(app)) {
            app.stopService(intent);
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) app.startForegroundService(intent);
            else app.startService(intent);
        } catch (RuntimeException error) {
            recordError(app, MainActivity.diagnosticSummary(error));
        }
    }

    /** Asks the running pet's role about the screen's text (a "desktop_pet_screen_context" message). */
    static void shareScreen(Context context, String screenText) {
        Context app = context.getApplicationContext();
        if (!shouldShow(app)) return;
        try {
            app.startService(new Intent(app, DesktopPetService.class).putExtra(EXTRA_SCREEN_TEXT, screenText));
        } catch (RuntimeException error) {
            recordError(app, MainActivity.diagnosticSummary(error));
        }
    }

    private static boolean shouldShow(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("shiyu_v2", MODE_PRIVATE);
        return !MainActivity.isDataRescueRequired(context)
                && prefs.getBoolean("experimental_desktop_pet_enabled", false)
                && !prefs.getString("experimental_desktop_pet_card_id", "").isEmpty()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context));
    }

    private static void recordError(Context context, String message) {
        context.getSharedPreferences("shiyu_v2", MODE_PRIVATE).edit()
                .putString("desktop_pet_last_error", message).apply();
        DiagnosticLog.record(context, "desktop_pet", "error", message);
    }

    @Override public IBinder onBind(Intent intent) { return null; }

    @Override public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("shiyu_v2", MODE_PRIVATE);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "桌宠", NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
        }
        PendingIntent launch = PendingIntent.getActivity(this, NOTIFICATION_ID,
                new Intent(this, ComposeActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("桌宠正在陪伴")
                .setContentText("轻点桌宠即可和角色说话")
                .setContentIntent(launch)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setCategory(Notification.CATEGORY_SERVICE);
        startForeground(NOTIFICATION_ID, builder.build());
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        if (!shouldShow(this)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        MainActivity.Card card = loadCard(prefs.getString("experimental_desktop_pet_card_id", ""));
        if (card == null) {
            recordError(this, "桌宠角色已不存在，请重新选择");
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String screenText = intent == null ? null : intent.getStringExtra(EXTRA_SCREEN_TEXT);
        try {
            if (root == null || screenText == null || !card.id.equals(cardId)) show(card);
            if (screenText != null) ask(screenText, "desktop_pet_screen_context");
        } catch (RuntimeException error) {
            recordError(this, MainActivity.diagnosticSummary(error));
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override public void onDestroy() {
        main.removeCallbacksAndMessages(null);
        executor.shutdownNow();
        if (tts != null) tts.shutdown();
        removeWindow();
        super.onDestroy();
    }

    private MainActivity.Card loadCard(String id) {
        try (AppDb db = new AppDb(this)) {
            String raw = db.loadState();
            JSONArray cards = raw.isEmpty() ? null : new JSONObject(raw).optJSONArray("cards");
            if (cards == null) return null;
            for (int i = 0; i < cards.length(); i++) {
                JSONObject row = cards.optJSONObject(i);
                if (row != null && id.equals(row.optString("id"))) return MainActivity.Card.from(row);
            }
        } catch (Exception error) {
            DiagnosticLog.record(this, "desktop_pet", "error", MainActivity.diagnosticSummary(error));
        }
        return null;
    }

    /** (Re)builds the window for the card and the current style and size, keeping its place on screen. */
    private void show(MainActivity.Card card) {
        removeWindow();
        cardId = card.id;
        boolean live2d = "live2d".equals(prefs.getString("experimental_desktop_pet_style", "avatar"));
        int sizeDp = live2d
                ? Math.max(80, Math.min(320, prefs.getInt("experimental_live2d_pet_size", 180)))
                : Math.max(32, Math.min(160, prefs.getInt("experimental_desktop_pet_size", 76)));

        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        bubble = new TextView(this);
        bubble.setTextColor(Color.rgb(33, 33, 33));
        bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        bubble.setMaxWidth(dp(220));
        bubble.setPadding(dp(10), dp(6), dp(10), dp(6));
        bubble.setBackground(rounded(Color.WHITE, dp(12)));
        bubble.setVisibility(View.GONE);
        bubble.setOnClickListener(view -> bubble.setVisibility(View.GONE));
        root.addView(bubble, wrap(dp(4)));

        inputRow = new LinearLayout(this);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.setBackground(rounded(Color.WHITE, dp(12)));
        inputRow.setPadding(dp(6), 0, dp(2), 0);
        inputRow.setVisibility(View.GONE);
        input = new EditText(this);
        input.setHint("对" + card.name + "说…");
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEND);
        input.setOnEditorActionListener((view, action, event) -> {
            if (action != EditorInfo.IME_ACTION_SEND) return false;
            sendInput();
            return true;
        });
        inputRow.addView(input, new LinearLayout.LayoutParams(dp(170), LinearLayout.LayoutParams.WRAP_CONTENT));
        send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(view -> sendInput());
        inputRow.addView(send, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(inputRow, wrap(dp(4)));

        View avatar = avatarView(card, dp(sizeDp));
        avatar.setContentDescription(card.name);
        avatar.setOnTouchListener(new DragListener());
        FrameLayout face = new FrameLayout(this);
        face.addView(avatar, new FrameLayout.LayoutParams(dp(sizeDp), dp(sizeDp)));
        dot = new View(this);
        GradientDrawable green = new GradientDrawable();
        green.setShape(GradientDrawable.OVAL);
        green.setColor(Color.rgb(67, 160, 71));
        green.setStroke(dp(2), Color.WHITE);
        dot.setBackground(green);
        dot.setContentDescription("新消息");
        dot.setVisibility(unread.isEmpty() ? View.GONE : View.VISIBLE);
        face.addView(dot, new FrameLayout.LayoutParams(dp(14), dp(14), Gravity.TOP | Gravity.END));
        root.addView(face, new LinearLayout.LayoutParams(dp(sizeDp), dp(sizeDp)));

        TextView name = new TextView(this);
        name.setText(card.name);
        name.setTextColor(Color.WHITE);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setMaxWidth(dp(Math.max(64, sizeDp)));
        name.setPadding(dp(6), dp(1), dp(6), dp(1));
        name.setBackground(rounded(Color.argb(150, 0, 0, 0), dp(8)));
        LinearLayout.LayoutParams nameParams = wrap(0);
        nameParams.topMargin = dp(2);
        root.addView(name, nameParams);

        if (params == null) {
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = dp(16);
            params.y = dp(160);
        }
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowManager.addView(root, params);
    }

    private View avatarView(MainActivity.Card card, int sizePx) {
        byte[] data = readAvatar(card.avatar);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.rgb(126, 87, 194));
        if (data != null && data.length > 6 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            LegacyGifView gif = new LegacyGifView(this);
            gif.setGif(data, true);
            return gif;
        }
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(bitmap);
            image.setBackground(circle);
            image.setClipToOutline(true);
            return image;
        }
        TextView letter = new TextView(this);
        letter.setGravity(Gravity.CENTER);
        letter.setTextColor(Color.WHITE);
        letter.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx * 0.42f);
        letter.setText(card.name.isEmpty() ? "宠" : card.name.substring(0, card.name.offsetByCodePoints(0, 1)));
        letter.setBackground(circle);
        return letter;
    }

    private static byte[] readAvatar(String raw) {
        String source = raw == null ? "" : raw.trim();
        if (source.startsWith("file://")) source = source.substring("file://".length());
        if (source.isEmpty()) return null;
        File file = new File(source);
        if (!file.isFile() || file.length() > 8L * 1024L * 1024L) return null;
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception ignored) {
            return null;
        }
    }

    private void toggleInput() {
        boolean open = inputRow.getVisibility() != View.VISIBLE;
        inputRow.setVisibility(open ? View.VISIBLE : View.GONE);
        // The window takes key input only while the user is typing, so it never steals the keyboard otherwise.
        if (open) params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        else params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowManager.updateViewLayout(root, params);
        if (open) input.requestFocus();
    }

    private void sendInput() {
        String text = input.getText().toString().trim();
        if (text.isEmpty() || !send.isEnabled()) return;
        input.setText("");
        toggleInput();
        ask(text, "desktop_pet");
    }

    /** Sends {@code text} to the role as a message of {@code messageType} and presents its reply. */
    private void ask(String text, String messageType) {
        send.setEnabled(false);
        showBubble("……", false);
        String target = cardId;
        executor.execute(() -> {
            String reply;
            boolean failed = false;
            try {
                reply = DesktopPetReplyEngine.reply(this, target, text, messageType).text;
            } catch (Exception error) {
                String message = error.getMessage() == null ? error.toString() : error.getMessage();
                recordError(this, message);
                reply = message;
                failed = true;
            }
            String shown = reply;
            boolean error = failed;
            main.post(() -> {
                if (root == null) return;
                send.setEnabled(true);
                if (shown.isEmpty()) bubble.setVisibility(View.GONE);
                else if (error) showBubble(shown, true);
                else present(shown);
            });
        });
    }

    /** A reply as the page's settings say: bubble and/or voice ("desktop_pet_reply_mode"), dot and/or bubble notice. */
    private void present(String text) {
        String mode = prefs.getString("desktop_pet_reply_mode", "both");
        String notice = prefs.getString("desktop_pet_message_notice", "both");
        boolean voiceOnly = "voice".equals(mode);
        unread = "bubble".equals(notice) ? "" : voiceOnly ? " " : text;
        dot.setVisibility(unread.isEmpty() ? View.GONE : View.VISIBLE);
        main.removeCallbacks(hideBubble);
        if (!voiceOnly && !"dot".equals(notice)) showBubble(text, true);
        else bubble.setVisibility(View.GONE);
        if (!"text".equals(mode)) speak(text);
    }

    /** Reads {@code text} aloud with the local TTS settings of the voice page (engine, rate, pitch, locale). */
    private void speak(String text) {
        unspoken = text;
        if (tts == null) {
            String engine = prefs.getString("tts_engine", "");
            TextToSpeech.OnInitListener init = status -> main.post(() -> {
                ttsReady = status == TextToSpeech.SUCCESS;
                if (ttsReady) speakPending();
                else recordError(this, "本地语音引擎不可用");
            });
            tts = engine == null || engine.isEmpty() ? new TextToSpeech(this, init) : new TextToSpeech(this, init, engine);
        } else if (ttsReady) speakPending();
    }

    private void speakPending() {
        if (tts == null || unspoken.isEmpty()) return;
        tts.setSpeechRate(prefs.getFloat("tts_rate", 1f));
        tts.setPitch(prefs.getFloat("tts_pitch", 1f));
        String locale = prefs.getString("tts_locale", "");
        if (locale != null && !locale.isEmpty()) tts.setLanguage(Locale.forLanguageTag(locale));
        tts.speak(unspoken, TextToSpeech.QUEUE_FLUSH, null, "desktop_pet");
        unspoken = "";
    }

    /** A tap on the pet reads the unread reply: the bubble it held back (with the dot alone) shows. */
    private void readUnread() {
        if (unread.isEmpty()) return;
        if (!unread.isBlank()) showBubble(unread, true);
        unread = "";
        dot.setVisibility(View.GONE);
    }

    private void showBubble(String text, boolean timed) {
        main.removeCallbacks(hideBubble);
        bubble.setText(text);
        bubble.setVisibility(View.VISIBLE);
        if (timed) main.postDelayed(hideBubble, BUBBLE_MILLIS);
    }

    private void removeWindow() {
        if (root == null) return;
        try {
            windowManager.removeView(root);
        } catch (RuntimeException ignored) {
        }
        root = null;
    }

    private LinearLayout.LayoutParams wrap(int bottomMargin) {
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.bottomMargin = bottomMargin;
        return layout;
    }

    private static GradientDrawable rounded(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Drags the window; a touch that doesn't move is a tap, which opens or closes the input. */
    private final class DragListener implements View.OnTouchListener {
        private final int slop = ViewConfiguration.get(DesktopPetService.this).getScaledTouchSlop();
        private float downX, downY;
        private int startX, startY;
        private boolean dragging;

        @Override public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN -> {
                    downX = event.getRawX(); downY = event.getRawY();
                    startX = params.x; startY = params.y;
                    dragging = false;
                }
                case MotionEvent.ACTION_MOVE -> {
                    float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                    if (!dragging && Math.hypot(dx, dy) > slop) dragging = true;
                    if (dragging) {
                        params.x = startX + Math.round(dx);
                        params.y = startY + Math.round(dy);
                        windowManager.updateViewLayout(root, params);
                    }
                }
                case MotionEvent.ACTION_UP -> {
                    if (!dragging) {
                        view.performClick();
                        readUnread();
                        toggleInput();
                    }
                }
                default -> {
                }
            }
            return true;
        }
    }
}

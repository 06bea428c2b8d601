package com.lorsalix.shiyu

// Default content type for the server list: no content type.
object ComposeActivityMcpToolsPageInvokeInlinedItemsDefaultClosure1x5 : (Any?) -> Any? {
                                    override fun invoke(item: Any?): Any? = null
                                }

package com.lorsalix.shiyu

// Default content type for the candidate list: no content type.
object ComposeActivityMcpToolsPageInvokeInlinedItemsDefaultClosure1x1 : (Any?) -> Any? {
                                    override fun invoke(item: Any?): Any? = null
                                }

package com.lorsalix.shiyu

/**
 * Key selector for memory node rows: each node's id as a string.
 */
internal object ComposeActivityMemoryPageClosure1x10 : Function1<AppDb.MemoryNode, String?> {
    override fun invoke(node: AppDb.MemoryNode): String {
        return node.id.toString()
    }
}

package com.lorsalix.shiyu

// Item key for the model list: the model id.
internal object ComposeActivityLocalModelsPageClosure2x17 : (LocalModelRepository.ModelSpec) -> Any {
    override fun invoke(spec: LocalModelRepository.ModelSpec): Any {
        return spec.id
    }
}

/*
 * Carries one string; @JvmStatic makes create a static method for Java callers.
 */
package app.location.client.config.feature.callshow

/**
 * EventBus 消息，所有发送方和订阅方共用这一个类
 */
class EventMessage(val message: String) {
    companion object {
        @JvmStatic
        fun create(message: String) = EventMessage(message)
    }
}

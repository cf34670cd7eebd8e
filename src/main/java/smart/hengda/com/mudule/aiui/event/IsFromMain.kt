/*
 * Empty marker type that carries no data and is posted on the event bus purely as a signal.
 */
package smart.hengda.com.mudule.aiui.event

class IsFromMain

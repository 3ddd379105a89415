package cc.evdedor.c2

import cc.evdedor.base.util.Logger
import cc.evdedor.command.ExecuteListener

/**
 * Logs how the TS remux of TestPlayTsVideoActivity ended.
 */
class ChangeVideoExecuteListener : ExecuteListener {
    override fun onExecuted(command: String, returnCode: Int) {
        Logger.i("ChangeVideoExecuteListener", "returnCode : $returnCode, command : $command")
    }
}

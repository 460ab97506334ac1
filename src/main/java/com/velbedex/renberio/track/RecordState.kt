/*
 * Lists the stages of a single trip recording, from not started through waiting, recording,
 * calculating and completion to upload. describe turns a state into a display string.
 */
package com.velbedex.renberio.track

enum class RecordState {
    /**
     * 等待第一个驾驶点
     */
    WAIT,
    /**
     * 行程记录中
     */
    RECORDING,
    /**
     * 行程计算中
     */
    CALCULATING,
    /**
     * 行程结束
     */
    COMPLETE,
    /**
     * 行程上传完成
     */
    UPLOAD_FINISH,
    /**
     * 未开始
     */
    IDLE;

    companion object {
        fun describe(state: RecordState): String {
            return when (state) {
                IDLE -> {
                    "未开始"
                }
                WAIT -> {
                    "等待第一个驾驶点"
                }
                UPLOAD_FINISH -> {
                    "行程上传完成"
                }
                // This text reads as recorded and awaiting upload, which is wider than the doc
                // comment on COMPLETE.
                COMPLETE -> {
                    "行程记录成功，待上传"
                }
                CALCULATING -> {
                    "行程记录成功，c 库正在计算"
                }
                RECORDING -> {
                    "行程记录中"
                }
                else -> {
                    state.name
                }
            }
        }
    }
}

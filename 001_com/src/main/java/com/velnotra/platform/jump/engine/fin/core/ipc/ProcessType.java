package com.velnotra.platform.jump.engine.fin.core.ipc;

/**
 * 子进程为小程序运行进程
 */
public enum ProcessType {
    /* 主进程 */
    MainProcess,
    /* 子进程 */
    SubProcess
}

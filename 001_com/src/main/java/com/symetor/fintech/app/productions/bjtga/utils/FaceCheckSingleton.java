/*
 * Keeps one process-wide flag, false until set, that records whether face checking should run.
 * Every caller reads and writes the same instance through getInstance.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

/**
 * 判断是否调用此方法检测
 */
public class FaceCheckSingleton {
    //定义一个变量，用来控制，是否检测人脸
    private boolean isHaveFace = false;

    //将构造方法私有化，不允许外部直接创建对象
    private FaceCheckSingleton() {
    }

    //获取该类的唯一实例
    public static FaceCheckSingleton getInstance() {
        return FaceCheckSingletonClass.instanse;
    }

    //使用一个内部类维护该类的实例
    private static class FaceCheckSingletonClass {
        private static final FaceCheckSingleton instanse = new FaceCheckSingleton();
    }


    // 设置人脸检测的方法
    public void setCheckFace(boolean checkFace) {
        this.isHaveFace = checkFace;
    }
    // 获取人脸检测的状态
    public boolean isHaveFace() {
        return isHaveFace;
    }

}

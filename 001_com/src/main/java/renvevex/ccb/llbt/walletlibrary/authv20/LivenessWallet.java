/*
 * Holds integer codes for liveness actions and camera facing as plain static ints. Head nod is
 * declared before head yaw but has the lower value, 3 against 4.
 */
package renvevex.ccb.llbt.walletlibrary.authv20;

public class LivenessWallet {
    /**
     * 活体动作
     */
    public static int LIVENESS_HARD = 0;
    public static int LIVENESS_BLINK = 1;
    public static int LIVENESS_MOUTH = 2;
    public static int LIVENESS_HEADYAW = 4;
    public static int LIVENESS_HEADNOD = 3;

    /**
     * 相机朝向
     */
    public static int CAMERA_FACING_BACK = 0;
    public static int CAMERA_FACING_FRONT = 1;
}

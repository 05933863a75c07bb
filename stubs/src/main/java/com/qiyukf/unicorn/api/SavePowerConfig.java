// Stand-in for the QiYu power-saving settings (defaults only).
package com.qiyukf.unicorn.api;

public class SavePowerConfig {
}

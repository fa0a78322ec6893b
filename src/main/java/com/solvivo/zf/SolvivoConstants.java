package com.solvivo.zf;

/**
 * 常量接口
 */
public interface SolvivoConstants {


    /**
     * 5分钟的毫秒数
     */
    public static final long FIVE_MINUTES = 5 * 60 * 1000;

}

/*
 * Exposes the project's build target and region through static getters, with defaults of
 * Production and region 1.
 */
package net.torbetec.toybox;

/**
 * toyboxの利用プロジェクトの種別を表す分類子。<br />

 */
public class ToyboxBuild {
    // プロジェクトの種別。DebugかProductionかなどを表す
    private static Target sTarget = Target.Production;

    // リージョン
    private static int sRegion = 1;

    /**
     * リージョンを取得します
     */
    public static int getRegion() {
        return sRegion;
    }

    /**
     * ターゲットを取得します
     */
    public static Target getTarget() {
        return sTarget;
    }

    /**
     * プロジェクトのターゲット。
     */
    public enum Target
    {
        /**
         * Debug, Develop, QA and QAP each come in a plain form and variants numbered 2 to 4, and
         * Staging and Production come last.
         */
        Debug,
        Debug2,
        Debug3,
        Debug4,
        Develop,
        Develop2,
        Develop3,
        Develop4,
        QA,
        QA2,
        QA3,
        QA4,
        QAP,
        QAP2,
        QAP3,
        QAP4,
        Staging,
        Production,
    }
}

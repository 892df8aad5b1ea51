/*
 * Lists bout event kinds as plain constants, with no fields or behaviour.
 */
package net.lanvilin.manager.datafx;

public enum BoutEvent {

    YUKO,
    WAZA_ARI,
    IPPON,
    SENSHU_WIN,
    SENSHU_LOST,
    JOGAI,
    CHUI,
    HENSOKU_CHUI,
    KIKEN,
    ;

}

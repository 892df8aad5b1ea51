package net.lanvilin.manager.datafx;

/**
 * These are the scoring levels carried by ScoreMarker, and ordinal order follows declaration
 * order.
 */
public enum Level {

    YUKO,
    WAZA_ARI,
    IPPON,
    ;

}

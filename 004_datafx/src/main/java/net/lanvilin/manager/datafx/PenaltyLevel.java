package net.lanvilin.manager.datafx;

/**
 * NONE comes first and is KumiteBout's default for both corners.
 */
public enum PenaltyLevel {

    NONE,
    CHUI_1,
    CHUI_2,
    CHUI_3,
    HANSOKU_CHUI,
    HANSOKU,
    SHIKKAKU,
    KIKEN,
    ;

}

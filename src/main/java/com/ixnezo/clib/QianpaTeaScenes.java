package com.ixnezo.clib;

/**
 * Scenes of a tea maker (QianpaTeaInfo.scene).
 */
public class QianpaTeaScenes {
}

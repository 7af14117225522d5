/*
 * Fixed part lists for each multiblock shape; the multiblock blocks and the block entity iterate
 * parts() to find, update and remove every block of a structure, in the order listed here. Each
 * constant also works out its width once, from the largest rightIndex among its parts.
 */
package com.talnetro.sa_decor.common.block.multiblock;

public enum DecorMultiblockLayout {
    TWO_BY_TWO_BY_TWO(
            DecorMultiblockPart.LOWER_LEFT_FRONT,
            DecorMultiblockPart.LOWER_RIGHT_FRONT,
            DecorMultiblockPart.UPPER_LEFT_FRONT,
            DecorMultiblockPart.UPPER_RIGHT_FRONT,
            DecorMultiblockPart.LOWER_LEFT_BACK,
            DecorMultiblockPart.LOWER_RIGHT_BACK,
            DecorMultiblockPart.UPPER_LEFT_BACK,
            DecorMultiblockPart.UPPER_RIGHT_BACK
    ),

    TWO_BY_THREE_BY_ONE(
            DecorMultiblockPart.LOWER_LEFT,
            DecorMultiblockPart.LOWER_RIGHT,
            DecorMultiblockPart.MIDDLE_LEFT,
            DecorMultiblockPart.MIDDLE_RIGHT,
            DecorMultiblockPart.UPPER_LEFT,
            DecorMultiblockPart.UPPER_RIGHT
    ),

    /**
     * Builds its top row from MIDDLE parts rather than UPPER ones.
     */
    TWO_BY_TWO_BY_ONE(
            DecorMultiblockPart.LOWER_LEFT,
            DecorMultiblockPart.LOWER_RIGHT,
            DecorMultiblockPart.MIDDLE_LEFT,
            DecorMultiblockPart.MIDDLE_RIGHT
    ),

    /**
     * Its third column uses the _WIDE right parts rather than LOWER_RIGHT and MIDDLE_RIGHT.
     */
    THREE_BY_TWO_BY_ONE(
            DecorMultiblockPart.LOWER_LEFT,
            DecorMultiblockPart.LOWER_MIDDLE,
            DecorMultiblockPart.LOWER_RIGHT_WIDE,
            DecorMultiblockPart.MIDDLE_LEFT,
            DecorMultiblockPart.MIDDLE_MIDDLE,
            DecorMultiblockPart.MIDDLE_RIGHT_WIDE
    ),

    THREE_BY_THREE_BY_ONE(
            DecorMultiblockPart.LOWER_LEFT,
            DecorMultiblockPart.LOWER_MIDDLE,
            DecorMultiblockPart.LOWER_RIGHT_WIDE,
            DecorMultiblockPart.MIDDLE_LEFT,
            DecorMultiblockPart.MIDDLE_MIDDLE,
            DecorMultiblockPart.MIDDLE_RIGHT_WIDE,
            DecorMultiblockPart.UPPER_LEFT,
            DecorMultiblockPart.UPPER_MIDDLE,
            DecorMultiblockPart.UPPER_RIGHT_WIDE
    ),

    ONE_BY_TWO_BY_ONE(
            DecorMultiblockPart.LOWER,
            DecorMultiblockPart.UPPER
    ),

    TWO_BY_ONE_BY_ONE(
            DecorMultiblockPart.LOWER_LEFT,
            DecorMultiblockPart.LOWER_RIGHT
    );

    /**
     * Order follows the constant's argument list, which is the order the blocks' loops visit
     * positions.
     */
    private final DecorMultiblockPart[] parts;
    private final int width;

    DecorMultiblockLayout(DecorMultiblockPart... parts) {
        this.parts = parts;

        // Starting at 0 means a layout whose parts all have rightIndex 0 or less still gets width
        // 1.
        int maxRightIndex = 0;

        for (DecorMultiblockPart part : parts) {
            maxRightIndex = Math.max(maxRightIndex, part.rightIndex());
        }

        // Example: if the largest rightIndex among a layout's parts is 2, width is 2 + 1 = 3.
        this.width = maxRightIndex + 1;
    }

    public DecorMultiblockPart[] parts() {
        return parts;
    }

    public int width() {
        return width;
    }
}

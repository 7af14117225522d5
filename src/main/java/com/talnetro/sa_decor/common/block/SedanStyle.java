/*
 * A set of vehicle variants, each with fixed flags for hood and trunk animation, trunk use, a
 * fixed open trunk, a pickup body, broken and destroyed. Most queries read these flags or compare
 * against named constants, and containerRows derives a row count from them. The static from
 * methods map a block or its state to a style through SedanWhiteBlock.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public enum SedanStyle {
    /**
     * Arguments run: hood animation, trunk animation, usable trunk, static open trunk, pickup,
     * broken, destroyed. Every destroyed variant lacks a usable trunk, every broken one has a
     * static open trunk, and only the five intact kinds animate the hood.
     */
    NORMAL(true, true, true, false, false, false, false),
    PICKUP(true, false, true, true, true, false, false),
    VAN(true, true, true, false, false, false, false),
    AMBULANCE(true, true, true, false, false, false, false),
    BROKEN(false, false, true, true, false, true, false),
    DESTROYED(false, false, false, false, false, false, true),
    BROKEN_PICKUP(false, false, true, true, true, true, false),
    DESTROYED_PICKUP(false, false, false, false, true, false, true),
    BROKEN_VAN(false, false, true, true, false, true, false),
    DESTROYED_VAN(false, false, false, false, false, false, true),
    BROKEN_AMBULANCE(false, false, true, true, false, true, false),
    DESTROYED_AMBULANCE(false, false, false, false, false, false, true),
    POLICE(true, true, true, false, false, false, false),
    BROKEN_POLICE(false, false, true, true, false, true, false),
    DESTROYED_POLICE(false, false, false, false, false, false, true);

    private final boolean hoodAnimation;
    private final boolean trunkAnimation;
    private final boolean usableTrunk;
    private final boolean staticOpenTrunk;
    private final boolean pickup;
    private final boolean broken;
    private final boolean destroyed;

    SedanStyle(boolean hoodAnimation, boolean trunkAnimation, boolean usableTrunk, boolean staticOpenTrunk, boolean pickup, boolean broken, boolean destroyed) {
        this.hoodAnimation = hoodAnimation;
        this.trunkAnimation = trunkAnimation;
        this.usableTrunk = usableTrunk;
        this.staticOpenTrunk = staticOpenTrunk;
        this.pickup = pickup;
        this.broken = broken;
        this.destroyed = destroyed;
    }

    public boolean usesAnimations() {
        return this.hoodAnimation || this.trunkAnimation;
    }

    public boolean usesHoodAnimation() {
        return this.hoodAnimation;
    }

    public boolean usesTrunkAnimation() {
        return this.trunkAnimation;
    }

    public boolean hasUsableTrunk() {
        return this.usableTrunk;
    }

    public boolean hasStaticOpenTrunk() {
        return this.staticOpenTrunk;
    }

    public boolean isPickup() {
        return this.pickup;
    }

    public boolean isPolice() {
        // Police, van and ambulance are detected by identity across their three variants, not by a
        // flag as isPickup is.
        return this == POLICE || this == BROKEN_POLICE || this == DESTROYED_POLICE;
    }

    public boolean isVan() {
        return this == VAN || this == BROKEN_VAN || this == DESTROYED_VAN;
    }

    public boolean isAmbulance() {
        return this == AMBULANCE || this == BROKEN_AMBULANCE || this == DESTROYED_AMBULANCE;
    }

    public int containerRows() {
        // Six rows only for van or ambulance variants with a usable trunk. VAN and BROKEN_VAN give
        // 6, while DESTROYED_VAN has no usable trunk and gives 3, as NORMAL does.
        return this.hasUsableTrunk() && (this.isVan() || this.isAmbulance()) ? 6 : 3;
    }

    public boolean isBroken() {
        return this.broken;
    }

    public boolean isDestroyed() {
        return this.destroyed;
    }

    public static SedanStyle from(BlockState state) {
        return from(state.m_60734_());
    }

    public static SedanStyle from(Block block) {
        // Any block other than a SedanWhiteBlock yields NORMAL rather than null, so this cannot
        // tell a non-sedan block from a normal sedan.
        return block instanceof SedanWhiteBlock sedan ? sedan.getSedanStyle() : NORMAL;
    }
}

package com.talnetro.sa_decor.client.fakehands;

import com.talnetro.sa_decor.common.item.FakeHandsItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

// Draws the fake hands item with the player-skinned GeckoLib hands model.
public final class FakeHandsItemRenderer extends GeoItemRenderer<FakeHandsItem> {
    public FakeHandsItemRenderer() {
        super(new FakeHandsModel());
    }
}

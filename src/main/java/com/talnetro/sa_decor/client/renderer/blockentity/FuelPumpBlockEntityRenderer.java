/*
 * Draws the fuel pump's text readout and its inserted canister item in the world. The draw
 * callback stops unless the block state is the pump's controller part. It then passes the facing
 * to two independent passes. renderDisplay builds a two-column readout in a scaled, rotated frame,
 * with pump fluid on the left and canister fill percentage on the right. renderInsertedCanister
 * draws the canister stack beside the pump, on the side given by the block entity's filling side.
 * Both passes read the block entity fresh on each frame and keep nothing between frames.
 */
package com.talnetro.sa_decor.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.talnetro.sa_decor.common.block.FuelPumpBlock;
import com.talnetro.sa_decor.common.block.entity.FuelPumpBlockEntity;
import com.talnetro.sa_decor.common.fuel.FuelPumpCanisterHelper;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fluids.FluidStack;

public class FuelPumpBlockEntityRenderer implements BlockEntityRenderer<FuelPumpBlockEntity> {

    /**
     * Places the readout relative to the controller block, in block units after the facing
     * rotation. DISPLAY_SCALE converts font units to block units, so the 60 font units between the
     * two columns span about 0.49 blocks.
     */
    private static final double DISPLAY_Y = 2.0D;
    private static final double DISPLAY_Z = 0.35D;
    private static final float DISPLAY_SCALE = 0.0082F;
    /**
     * Column centres and the label-to-value offset, in font units inside the scaled frame.
     */
    private static final float LEFT_X = -30.0F;
    private static final float RIGHT_X = 30.0F;
    private static final float VALUE_Y = 11.0F;
    /**
     * ARGB colours with an FF alpha byte, so each text colour is fully opaque.
     */
    private static final int LABEL_COLOR = 0xFF9CA4AC;
    private static final int CANISTER_COLOR = 0xFFFFD55A;
    private static final int LEFT_FILLED_LABEL_COLOR = 0xFF8C939A;
    private static final int LEFT_FILLED_VALUE_COLOR = 0xFF78FF66;

    private final ItemRenderer itemRenderer;
    private final Font font;

    public FuelPumpBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.itemRenderer = Minecraft.m_91087_().m_91291_();
        this.font = context.m_173586_();
    }

    /**
     * Only the controller part draws, so a pump made of several parts shows one readout and one
     * canister rather than one per part.
     */
    @Override
    public void m_6922_(FuelPumpBlockEntity blockEntity, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        BlockState state = blockEntity.m_58900_();
        // Reading a property the state does not have would fail, so both properties are checked
        // before either value is read.
        if (!state.m_61138_(FuelPumpBlock.f_54117_) || !state.m_61138_(FuelPumpBlock.PART)) {
            return;
        }
        if (!state.m_61143_(FuelPumpBlock.PART).isController()) {
            return;
        }

        Direction facing = state.m_61143_(FuelPumpBlock.f_54117_);
        renderDisplay(blockEntity, facing, poseStack, buffer, packedLight);
        renderInsertedCanister(blockEntity, facing, poseStack, buffer, packedLight);
    }

    /**
     * Nothing is drawn when the pump holds no fluid and no canister is inserted. Otherwise the
     * right column always appears, showing either the canister percentage or a dashed placeholder,
     * and the left column appears only when there is pump fuel.
     */
    private void renderDisplay(FuelPumpBlockEntity blockEntity, Direction facing, PoseStack poseStack,
                               MultiBufferSource buffer, int packedLight) {
        ItemStack canister = blockEntity.getInsertedCanister();
        int pumpFuelMb = blockEntity.getFluidAmountMb();
        // The left column needs both a positive mB count and a non-empty fluid stack.
        boolean hasPumpFuel = pumpFuelMb > 0 && !blockEntity.getFluidStack().isEmpty();
        String fuelLabel = fuelLabel(blockEntity.getFluidStack());
        String fuelAmount = fluidAmountText(pumpFuelMb);
        if (!hasPumpFuel && canister.m_41619_()) {
            return;
        }

        int canisterFuel = canister.m_41619_() ? 0 : FuelPumpCanisterHelper.getFuel(canister);
        // Capacity is clamped to at least 1 so the percentage can never divide by zero. An absent
        // canister uses capacity 1 and fuel 0.
        int canisterCapacity = canister.m_41619_() ? 1 : Math.max(1, FuelPumpCanisterHelper.getCapacity(canister));
        // The value is rounded and clamped to 0..100. For example, 750 fuel of 1000 capacity gives
        // 75, while 1200 of 1000 would give 120 and is clamped to 100.
        int percent = canister.m_41619_()
            ? 0
            : Mth.m_14045_(Math.round(canisterFuel * 100.0F / canisterCapacity), 0, 100);

        // The frame is centred on the block, turned by an angle derived from facing, then offset
        // to the display spot. The matching call at the end of the method undoes these transforms
        // before the canister pass runs.
        poseStack.m_85836_();
        poseStack.m_85837_(0.5D, 0.0D, 0.5D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-facing.m_122435_()));
        poseStack.m_85837_(0.5D, DISPLAY_Y, DISPLAY_Z);
        // The Y factor is negated, so font coordinates that grow downward map to world positions
        // that go down.
        poseStack.m_85841_(DISPLAY_SCALE, -DISPLAY_SCALE, DISPLAY_SCALE);

        if (hasPumpFuel) {
            drawColumn(fuelLabel, fuelAmount, LEFT_X, -6.0F, LEFT_FILLED_LABEL_COLOR, LEFT_FILLED_VALUE_COLOR, poseStack, buffer, packedLight);
        }
        // The right column is drawn whenever the display is shown. When only pump fuel is present,
        // it shows a muted red placeholder.
        if (!canister.m_41619_()) {
            drawColumn("JERRY", percent + "%", RIGHT_X, -6.0F, LABEL_COLOR, CANISTER_COLOR, poseStack, buffer, packedLight);
        } else {
            drawColumn("JERRY", "--", RIGHT_X, -6.0F, LABEL_COLOR, 0xFFB96B6B, poseStack, buffer, packedLight);
        }

        if (hasPumpFuel || !canister.m_41619_()) {
            drawCentered("|", -1.0F, 0xFF3F464C, false, poseStack, buffer, packedLight);
        }

        poseStack.m_85849_();
    }

    /**
     * Draws one label above its value, centred on column x. The value sits VALUE_Y font units
     * lower and is enlarged 1.18 times. The nested transform keeps the column offset from carrying
     * over into the next draw.
     */
    private void drawColumn(String label, String value, float x, float y, int labelColor, int valueColor,
                            PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, 0.0D);
        drawCentered(label, 0.0F, labelColor, true, poseStack, buffer, packedLight);
        drawCenteredScaled(value, VALUE_Y, valueColor, true, 1.18F, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }

    private void drawCentered(String text, float y, int color, boolean shadow, PoseStack poseStack,
                              MultiBufferSource buffer, int packedLight) {
        // Centres the text on the current origin, so a 30-unit-wide string starts at x = -15. It
        // is drawn with polygon offset and the block's packedLight.
        float x = -font.m_92895_(text) / 2.0F;
        font.m_271703_(text, x, y, color, shadow, poseStack.m_85850_().m_252922_(), buffer, Font.DisplayMode.POLYGON_OFFSET, 0, packedLight);
    }

    private void drawCenteredScaled(String text, float y, int color, boolean shadow, float scale, PoseStack poseStack,
                                    MultiBufferSource buffer, int packedLight) {
        // The scale is applied after the Y offset, so the offset itself is not enlarged. Z stays
        // at 1, so depth is unchanged.
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, y, 0.0D);
        poseStack.m_85841_(scale, scale, 1.0F);
        float x = -font.m_92895_(text) / 2.0F;
        font.m_271703_(text, x, 0.0F, color, shadow, poseStack.m_85850_().m_252922_(), buffer, Font.DisplayMode.POLYGON_OFFSET, 0, packedLight);
        poseStack.m_85849_();
    }

    /**
     * Builds the left column's label. A null or empty stack gives FUEL. Otherwise the display name
     * is upper-cased, GASOLINE is shortened to GAS, and the result is cut to six characters, so
     * Gasoline becomes GAS and Crude Oil becomes CRUDE followed by a space.
     */
    private static String fuelLabel(FluidStack fluidStack) {
        if (fluidStack == null || fluidStack.isEmpty()) {
            return "FUEL";
        }

        // Locale.ROOT keeps upper-casing independent of the player's locale, so the GASOLINE
        // replacement still matches.
        String raw = fluidStack.getDisplayName().getString().toUpperCase(Locale.ROOT);
        raw = raw.replace("GASOLINE", "GAS");
        if (raw.length() > 6) {
            return raw.substring(0, 6);
        }
        return raw;
    }

    /**
     * Formats a mB count compactly: 0 or less gives 0mB, 500 gives 500mB, 2000 gives 2L, and 1500
     * or 1234 give 1.5L or 1.2L. Locale.ROOT keeps the decimal separator a dot.
     */
    private static String fluidAmountText(int amountMb) {
        if (amountMb <= 0) {
            return "0mB";
        }
        if (amountMb < 1000) {
            return amountMb + "mB";
        }
        if (amountMb % 1000 == 0) {
            return (amountMb / 1000) + "L";
        }
        return String.format(Locale.ROOT, "%.1fL", amountMb / 1000.0F);
    }

    /**
     * Draws the inserted stack in the FIXED item context. This frame is turned 180 degrees from
     * the display's. When getFillingSide() is 1, the item moves from x = 0.075 to x = -1.175 in
     * the rotated frame, which puts it on the opposite side.
     */
    private void renderInsertedCanister(FuelPumpBlockEntity blockEntity, Direction facing, PoseStack poseStack,
                                        MultiBufferSource buffer, int packedLight) {
        ItemStack canister = blockEntity.getInsertedCanister();
        if (canister.m_41619_()) {
            return;
        }

        poseStack.m_85836_();
        poseStack.m_85837_(0.5D, 0.0D, 0.5D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - facing.m_122435_()));

        boolean rightSide = blockEntity.getFillingSide() == 1;
        double localX = rightSide ? -1.175D : 0.075D;
        double localY = 0.25D;
        double localZ = -1.560D;

        poseStack.m_85837_(localX, localY, localZ);
        // The extra 90-degree turn and the 0.85 scale come after the side offset, so they orient
        // and shrink the item without moving its anchor.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(90.0F));
        poseStack.m_85841_(0.85F, 0.85F, 0.85F);
        itemRenderer.m_269128_(canister, ItemDisplayContext.FIXED, packedLight, OverlayTexture.f_118083_,
            poseStack, buffer, blockEntity.m_58904_(), 0);
        poseStack.m_85849_();
    }
}

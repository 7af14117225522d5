package com.talnetro.sa_decor.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.init.SADecorSounds;
import com.talnetro.sa_decor.network.SADecorNetwork;
import com.talnetro.sa_decor.network.ServerboundLockpickResultPacket;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/**
 * The lockpicking mini-game. Layers, back to front:
 *   - lock_plate.png (fixed)
 *   - lock_cylinder.png (rotates with the cylinder)
 *   - screwdriver.png (rotates with the cylinder)
 *   - bobby_pin.png (pin + handle in one 64x256 asset), drawn as a single
 *     rotating quad anchored at its bottom-center on the pivot
 * Plate-sized layers are drawn centered, so same-size art lines up.
 *
 * Controls: A/D or ←/→ rotate the pin, E/Space or the left mouse button
 * held applies torque. Escape abandons the lockpick.
 */
public final class LockpickScreen extends Screen {
    private static final Random RANDOM = new Random();

    private static ResourceLocation tex(String name) {
        return new ResourceLocation("sa_decor", "textures/gui/lockpick/" + name + ".png");
    }

    private static final ResourceLocation PLATE = tex("lock_plate");
    private static final ResourceLocation CYLINDER = tex("lock_cylinder");
    /** Pin AND handle in one asset (64x256, transparent surround). */
    private static final ResourceLocation BOBBY_PIN = tex("bobby_pin");
    private static final ResourceLocation SCREWDRIVER = tex("screwdriver");
    /** 32x32 control-hint atlas of four 16x16 key icons. */
    private static final ResourceLocation KEYS = tex("keys");

    /** Atlas geometry: a 2x2 grid of 16x16 cells. */
    private static final int ATLAS = 32;
    private static final int CELL = 16;
    /** On-screen size of one rendered control icon. */
    private static final int ICON_SIZE = 21;
    /** Vertical shift of the hint rows relative to the plate's bottom edge. */
    private static final int HINTS_Y_OFFSET = -16;

    /** Distance from the sweet spot within which the lock turns fully. */
    private static final float PERFECT_HALF_WIDTH = 7.0f;
    /** Degrees beyond the perfect band over which all credit is lost. */
    private static final float FALLOFF_DEGREES = 55.0f;
    /** Pin steering speed, degrees per game-tick, while A/D held. */
    private static final float PIN_TURN_SPEED = 2.2f;
    /** Cylinder wind speed while torque applied, degrees per tick. */
    private static final float LOCK_TURN_SPEED = 4.0f;
    /** Cylinder spring-back speed when released, degrees per tick. */
    private static final float LOCK_RETURN_SPEED = 6.5f;
    /** Pin wear per tick while torque is held against resistance. */
    private static final float PIN_DAMAGE_PER_TICK = 0.032f;
    /** Hold the cylinder at 90° this many ticks so the opening reads. */
    private static final int SUCCESS_CLOSE_DELAY_TICKS = 14;

    private float pinAngle = 0.0f;
    private float sweetSpot;
    private float lockRot = 0.0f;
    private float renderLockRot = 0.0f;
    private float pinHealth = 1.0f;

    private boolean holdLeft;
    private boolean holdRight;
    private boolean holdTorque;

    private int successTicks = -1;
    private int tensionSoundCooldown = 0;
    private int turnSoundCooldown = 0;
    private float shakeMag = 0.0f;

    private boolean resultSent = false;

    public LockpickScreen() {
        super(Component.m_237113_("Lockpick"));
        this.sweetSpot = rollSweetSpot();
    }

    private static float rollSweetSpot() {
        // Anywhere across nearly the whole pin travel.
        return -75.0f + RANDOM.nextFloat() * 150.0f;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape is handled here rather than passed on, so leaving always reports a cancel.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            sendAndClose(ServerboundLockpickResultPacket.ACTION_CANCEL);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_A || keyCode == GLFW.GLFW_KEY_LEFT) {
            holdLeft = true;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_D || keyCode == GLFW.GLFW_KEY_RIGHT) {
            holdRight = true;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_E || keyCode == GLFW.GLFW_KEY_SPACE) {
            holdTorque = true;
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_A || keyCode == GLFW.GLFW_KEY_LEFT) {
            holdLeft = false;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_D || keyCode == GLFW.GLFW_KEY_RIGHT) {
            holdRight = false;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_E || keyCode == GLFW.GLFW_KEY_SPACE) {
            holdTorque = false;
            return true;
        }
        return super.m_7920_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            holdTorque = true;
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            holdTorque = false;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public void m_86600_() {
        // After the unlock, input and wear are ignored. The counter starts at 0 and is incremented
        // before the check, so success is sent on the 14th tick.
        if (successTicks >= 0) {
            successTicks++;
            if (successTicks >= SUCCESS_CLOSE_DELAY_TICKS) {
                sendAndClose(ServerboundLockpickResultPacket.ACTION_SUCCESS);
            }
            return;
        }
        if (tensionSoundCooldown > 0) {
            tensionSoundCooldown--;
        }
        if (turnSoundCooldown > 0) {
            turnSoundCooldown--;
        }
        // Having no lockpicks in the inventory or offhand ends the attempt with a cancel. This is
        // checked every tick, including right after a break.
        if (countPins() <= 0) {
            sendAndClose(ServerboundLockpickResultPacket.ACTION_CANCEL);
            return;
        }

        // Steering locks once the cylinder has any wind on it.
        if (lockRot <= 0.5f) {
            if (holdLeft) {
                pinAngle = Mth.m_14036_(pinAngle - PIN_TURN_SPEED, -85.0f, 85.0f);
            }
            if (holdRight) {
                pinAngle = Mth.m_14036_(pinAngle + PIN_TURN_SPEED, -85.0f, 85.0f);
            }
        }

        float maxRot = computeMaxRotation(Math.abs(pinAngle - sweetSpot));

        shakeMag = 0.0f;
        if (holdTorque) {
            if (lockRot < maxRot) {
                lockRot = Math.min(maxRot, lockRot + LOCK_TURN_SPEED);
                if (turnSoundCooldown <= 0) {
                    playSound(SADecorSounds.LOCKPICK_TURN.get(), 0.5f, 0.95f + RANDOM.nextFloat() * 0.1f);
                    turnSoundCooldown = 4;
                }
            }
            // Success is tested after winding, so 90 is reached only when the cap is 90. From rest
            // that takes 23 ticks at 4° per tick. The return also skips the wear check on the
            // opening tick.
            if (lockRot >= 89.5f) {
                lockRot = 90.0f;
                successTicks = 0;
                playSound(SADecorSounds.LOCKPICK_UNLOCK.get(), 0.9f, 1.0f);
                return;
            }
            // Resistance applies only when the cylinder sits within 0.5° of a cap below the
            // success threshold. Inside the perfect band the cap is 90, so the pin never wears
            // there.
            if (lockRot >= maxRot - 0.5f && maxRot < 89.5f) {
                // Resisted: torque against the barrier wears the pin.
                shakeMag = 1.0f + (1.0f - pinHealth) * 1.5f;
                // From full health this takes 32 resisted ticks to break: after 31 ticks 0.008
                // remains, and the 32nd tick goes below zero.
                pinHealth -= PIN_DAMAGE_PER_TICK;
                if (tensionSoundCooldown <= 0) {
                    playSound(SADecorSounds.LOCKPICK_TENSION.get(), 0.6f, 0.9f + RANDOM.nextFloat() * 0.2f);
                    tensionSoundCooldown = 8;
                }
                if (pinHealth <= 0.0f) {
                    breakPin();
                }
            }
        } else if (lockRot > 0.0f) {
            lockRot = Math.max(0.0f, lockRot - LOCK_RETURN_SPEED);
        }
    }

    private void breakPin() {
        playSound(SADecorSounds.LOCKPICK_BREAK.get(), 0.85f, 1.0f);
        // Health, pin position and wind reset, but the sweet spot is kept. Torque is cleared, so
        // the player must press again to resume.
        pinHealth = 1.0f;
        pinAngle = 0.0f;
        lockRot = 0.0f;
        holdTorque = false;
        // A break reports to the server without closing the screen.
        SADecorNetwork.sendToServer(new ServerboundLockpickResultPacket(ServerboundLockpickResultPacket.ACTION_PIN_BREAK));
    }

    /**
     * Torque available at a given needle-to-window distance: full inside the
     * perfect band, tapering (quadratically) to ~6° at the falloff edge.
     */
    private static float computeMaxRotation(float distance) {
        if (distance <= PERFECT_HALF_WIDTH) {
            return 90.0f;
        }
        float over = distance - PERFECT_HALF_WIDTH;
        float factor = Math.max(0.0f, 1.0f - over / FALLOFF_DEGREES);
        // Just outside the perfect band the cap drops from 90 to 84, below the 89.5 success
        // threshold, so only a pin inside the band can open the lock. For example, distance 34.5
        // gives over 27.5, factor 0.5 and a cap of 6 + 78 * 0.25 = 25.5; from distance 62 on, the
        // cap stays at 6.
        return 6.0f + factor * 78.0f * factor;
    }

    private int countPins() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return 0;
        }
        int count = 0;
        for (ItemStack stack : mc.f_91074_.m_150109_().f_35974_) {
            if (!stack.m_41619_() && stack.m_150930_(SADecorItems.LOCKPICK.get())) {
                count += stack.m_41613_();
            }
        }
        ItemStack offhand = mc.f_91074_.m_21206_();
        if (!offhand.m_41619_() && offhand.m_150930_(SADecorItems.LOCKPICK.get())) {
            count += offhand.m_41613_();
        }
        return count;
    }

    private void playSound(SoundEvent sound, float volume, float pitch) {
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(sound, pitch, volume));
    }

    private void sendAndClose(int action) {
        // The flag limits each screen to one result packet. The close below runs the override,
        // which then sees the flag already set.
        if (!resultSent) {
            resultSent = true;
            SADecorNetwork.sendToServer(new ServerboundLockpickResultPacket(action));
        }
        m_7379_();
    }

    @Override
    public void m_7379_() {
        // Any other close path reports a cancel unless a result was already sent.
        if (!resultSent) {
            resultSent = true;
            SADecorNetwork.sendToServer(new ServerboundLockpickResultPacket(ServerboundLockpickResultPacket.ACTION_CANCEL));
        }
        super.m_7379_();
    }

    /** The server already settled this lockpick. */
    public void closeFromServer() {
        // Set before closing so that closing sends no cancel for a lockpick the server has already
        // settled.
        resultSent = true;
        Minecraft mc = Minecraft.m_91087_();
        // Only closes when this screen is still the current one.
        if (mc.f_91080_ == this) {
            mc.m_91152_(null);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xCC000000);

        // Smoothly chase the logic rotation between ticks.
        renderLockRot += (lockRot - renderLockRot) * 0.45f;

        float cx = this.f_96543_ / 2.0f;
        float cy = this.f_96544_ / 2.0f - 8.0f;
        // Clamped so key-hint rows stay on screen.
        int plateSize = Math.min(220, Math.min(this.f_96543_ - 40, this.f_96544_ - 110));
        // The cylinder art is drawn at about half the plate size.
        int cylSize = Math.round(plateSize * 0.49f);

        // Offsets stay within ±1.2 * shakeMag horizontally and ±0.8 * shakeMag vertically.
        float shakeX = shakeMag > 0.0f ? (RANDOM.nextFloat() - 0.5f) * shakeMag * 2.4f : 0.0f;
        float shakeY = shakeMag > 0.0f ? (RANDOM.nextFloat() - 0.5f) * shakeMag * 1.6f : 0.0f;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        renderHints(graphics, cx, Math.round(cy + plateSize / 2.0f + 6.0f) + HINTS_Y_OFFSET);

        // Plate: the assets' transparency reveals the dark backdrop.
        blitCentered(graphics, PLATE, cx, cy, plateSize, plateSize, 0);
        blitCentered(graphics, CYLINDER, cx, cy, cylSize, cylSize, renderLockRot);
        blitCentered(graphics, SCREWDRIVER, cx, cy, plateSize, plateSize, renderLockRot);
        // The cylinder's rotation is added so the pin turns with the lock.
        float pinRenderAngle = pinAngle + renderLockRot
                + (shakeMag > 0.0f ? (RANDOM.nextFloat() - 0.5f) * shakeMag * 3.0f : 0.0f);
        blitPin(graphics, cx + shakeX, cy + shakeY, plateSize, pinRenderAngle);

        RenderSystem.disableBlend();
    }

    /**
     * Two rows of control icons: on top Turn Left · Turn Right · Apply
     * Torque side by side, with Exit centered below. The world outside is
     * dimmed, so the captions carry a drop shadow for legibility.
     */
    private void renderHints(GuiGraphics graphics, float cx, int topY) {
        int gap = 12;
        int iconText = 1; // icon → caption
        String tLeft = "Turn Left";
        String tRight = "Turn Right";
        String tTorque = "Apply Torque";
        String tExit = "Exit";

        int wLeft = ICON_SIZE + iconText + this.f_96547_.m_92895_(tLeft);
        int wRight = ICON_SIZE + iconText + this.f_96547_.m_92895_(tRight);
        int wTorque = ICON_SIZE + iconText + this.f_96547_.m_92895_(tTorque);
        int row1W = wLeft + gap + wRight + gap + wTorque;
        int textYAdjust = (ICON_SIZE - this.f_96547_.f_92710_) / 2;

        int row1Y = topY;
        int row2Y = topY + ICON_SIZE + 4;

        // Row one is centered as a whole using the measured widths of all three hints.
        int x = Math.round(cx - row1W / 2.0f);
        x = drawHint(graphics, x, row1Y, 0, 0, tLeft, iconText, textYAdjust) + gap;
        x = drawHint(graphics, x, row1Y, 1, 0, tRight, iconText, textYAdjust) + gap;
        drawHint(graphics, x, row1Y, 0, 1, tTorque, iconText, textYAdjust);

        int wExit = ICON_SIZE + iconText + this.f_96547_.m_92895_(tExit);
        int exitX = Math.round(cx - wExit / 2.0f);
        drawHint(graphics, exitX, row2Y, 1, 1, tExit, iconText, textYAdjust);
    }

    /** One hint: its 16px atlas cell scaled up, caption to the cell's right. */
    private int drawHint(GuiGraphics graphics, int x, int y, int cellX, int cellY,
                         String label, int iconText, int textYAdjust) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderTexture(0, KEYS);
        graphics.m_280411_(KEYS, x, y, ICON_SIZE, ICON_SIZE,
                cellX * CELL, cellY * CELL, CELL, CELL, ATLAS, ATLAS);
        int textX = x + ICON_SIZE + iconText;
        graphics.m_280056_(this.f_96547_, label, textX, y + textYAdjust, 0xFFFFFFFF, true);
        // Returns the caption's right edge, so the caller only adds the gap before the next hint.
        return textX + this.f_96547_.m_92895_(label);
    }

    /** Draws a texture rotated by degrees about its own center. */
    private void blitCentered(GuiGraphics graphics, ResourceLocation texture,
                              float cx, float cy, int w, int h, float rotationDegrees) {
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(cx, cy, 0);
        if (rotationDegrees != 0) {
            pose.m_252781_(Axis.f_252403_.m_252977_(rotationDegrees));
        }
        // Shift so the texture's center sits on the origin.
        pose.m_252880_(-w / 2.0f, -h / 2.0f, 0);
        RenderSystem.setShaderTexture(0, texture);
        // The whole 256x256 source is stretched to w x h, so layer art is expected to be 256
        // square.
        graphics.m_280411_(texture, 0, 0, w, h, 0, 0, 256, 256, 256, 256);
        pose.m_85849_();
    }

    /**
     * Draws the pin + handle as one rotating image, sized relative to the
     * plate. The image's bottom-center is placed on the pivot.
     */
    private void blitPin(GuiGraphics graphics, float cx, float cy, int plateSize, float angleDegrees) {
        // A 220 plate gives 136 here and 34 for the width, which keeps the image's 1:4 ratio.
        int pinH = Math.round(plateSize * 0.62f);   // handle top -> pivot
        int pinW = Math.round(pinH * 0.25f);        // image is 64x256
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(cx, cy, 0);
        pose.m_252781_(Axis.f_252403_.m_252977_(angleDegrees));
        // This shift comes after the rotation, so the image's bottom-center stays on the pivot at
        // every angle.
        pose.m_252880_(-pinW / 2.0f, -pinH, 0);
        RenderSystem.setShaderTexture(0, BOBBY_PIN);
        graphics.m_280411_(BOBBY_PIN, 0, 0, pinW, pinH, 0, 0, 64, 256, 64, 256);
        pose.m_85849_();
    }
}

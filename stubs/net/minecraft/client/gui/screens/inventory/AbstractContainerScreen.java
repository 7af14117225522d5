// Stand-in for Minecraft's AbstractContainerScreen: a screen showing a container menu; tracks the slot under the mouse.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97728_;
    protected int f_97729_;
    protected int f_97730_;
    protected int f_97731_;
    protected final T f_97732_;
    protected final Component f_169604_;
    protected Slot f_97734_;
    protected int f_97735_;
    protected int f_97736_;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = inventory.m_5446_();
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 8;
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7856_() {
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
    }

    public T m_6262_() {
        return f_97732_;
    }

    public Slot getSlotUnderMouse() {
        return f_97734_;
    }

    protected Slot m_97744_(double mouseX, double mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            double x = mouseX - f_97735_;
            double y = mouseY - f_97736_;
            if (slot.m_6659_() && x >= slot.f_40220_ - 1 && x < slot.f_40220_ + 17
                    && y >= slot.f_40221_ - 1 && y < slot.f_40221_ + 17) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Records the hovered slot but draws no slot items, hover highlight or carried stack, which
     * Minecraft draws here.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(guiGraphics, partialTick, mouseX, mouseY);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        this.f_97734_ = m_97744_(mouseX, mouseY);
        m_280003_(guiGraphics, mouseX, mouseY);
    }

    protected abstract void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    /**
     * Draws nothing; Minecraft's version writes the title and the player inventory title.
     */
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    /**
     * Only refreshes the hovered slot before widget handling, so clicks never reach the menu's
     * slots as they do in Minecraft.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        this.f_97734_ = m_97744_(mouseX, mouseY);
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public final void m_86600_() {
        super.m_86600_();
        if (this.f_96541_.f_91074_ != null && this.f_96541_.f_91074_.m_6084_()) {
            m_181908_();
        }
    }

    protected void m_181908_() {
    }

    @Override
    public void m_7379_() {
        if (this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_6915_();
        }
        super.m_7379_();
    }
}

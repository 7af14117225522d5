// Stand-in for Minecraft's LivingEntity: an entity with health, held items, swinging and status effects.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;

public abstract class LivingEntity extends Entity {
    private float health;
    /**
     * Fixed at 20 here; the real maximum comes from the max-health attribute.
     */
    private float maxHealth = 20.0F;
    private final ItemStack[] handItems = {ItemStack.f_41583_, ItemStack.f_41583_};
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    private DamageSource lastDamageSource;
    public boolean swinging;
    public InteractionHand swingingArm;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = maxHealth;
    }

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        for (MobEffectInstance effect : new ArrayList<>(effects.values())) {
            if (!effect.tick()) {
                effects.remove(effect.getEffect());
            }
        }
        swinging = false;
    }

    // Getting off puts the entity on top of its old vehicle.
    @Override
    public void stopRiding() {
        Entity vehicle = m_20202_();
        super.stopRiding();
        if (vehicle != null) {
            m_6034_(vehicle.m_20185_(), vehicle.m_20191_().f_82292_, vehicle.m_20189_());
        }
    }

    // ---- health ----

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(maxHealth, health));
    }

    public float m_21233_() {
        return maxHealth;
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    @Override
    public boolean m_6094_() {
        return m_6084_();
    }

    public boolean isInvulnerableTo(DamageSource source) {
        return m_213877_();
    }

    /**
     * Health drops by the full amount here, with no armour, hurt cooldown, attack events or death
     * handling as in the real method.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || m_21224_() || amount <= 0.0F) {
            return false;
        }
        lastDamageSource = source;
        f_19864_ = true;
        m_21153_(health - amount);
        return true;
    }

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    // ---- hands ----

    public ItemStack m_21120_(InteractionHand hand) {
        return handItems[hand.ordinal()];
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        handItems[hand.ordinal()] = stack;
    }

    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }

    public InteractionHand m_7655_() {
        return usedItemHand;
    }

    public void setUsedItemHand(InteractionHand hand) {
        this.usedItemHand = hand;
    }

    /**
     * updateSelf is ignored and no packet goes out; swinging clears on the next tick rather than
     * lasting a full swing.
     */
    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        this.swinging = true;
        this.swingingArm = hand;
    }

    public void m_6674_(InteractionHand hand) {
        m_21011_(hand, false);
    }

    /**
     * Empty here; the real method broadcasts the item-break event for that hand.
     */
    public void m_21190_(InteractionHand hand) {
    }

    // ---- effects ----

    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance current = effects.get(effect.getEffect());
        if (current == null) {
            effects.put(effect.getEffect(), effect);
            return true;
        }
        return current.update(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }
}

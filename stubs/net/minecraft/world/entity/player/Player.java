// Stand-in for Minecraft's Player: a living entity with an inventory, abilities, game mode, open menu and received messages; sneaking gets it off what it rides.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = new EntityType<>(null, MobCategory.MISC, 0.6F, 1.8F, 32, 2, false, "minecraft:player");

    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final List<Component> messages = new ArrayList<>();
    private final List<ResourceLocation> awardedStats = new ArrayList<>();
    private GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level, GameProfile gameProfile) {
        super(TYPE, level);
        this.gameProfile = gameProfile;
        this.setUUID(gameProfile.getId());
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
    }

    // A rider who sneaks gets off (on the server), then the tick runs.
    @Override
    public void m_8119_() {
        if (!m_9236_().f_46443_ && m_6144_() && m_20159_()) {
            stopRiding();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        cooldowns.m_41518_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    // ---- game mode ----

    public GameType getGameMode() {
        return gameMode;
    }

    public void m_143403_(GameType gameMode) {
        this.gameMode = gameMode;
        abilities.f_35937_ = gameMode == GameType.CREATIVE;
        abilities.mayfly = gameMode == GameType.CREATIVE || gameMode == GameType.SPECTATOR;
        abilities.invulnerable = abilities.mayfly;
        abilities.mayBuild = gameMode == GameType.SURVIVAL || gameMode == GameType.CREATIVE;
    }

    public boolean m_7500_() {
        return gameMode == GameType.CREATIVE;
    }

    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable;
    }

    // ---- hands: the selected hotbar slot and the off-hand slot ----

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.f_35976_.get(0);
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.f_35974_.set(inventory.f_35977_, stack);
        } else {
            inventory.f_35976_.set(0, stack);
        }
    }

    // Whether the held item may harvest a block that needs a tool (no tool tiers here: any held item counts).
    public boolean m_36298_(BlockState state) {
        // The state is ignored, so a block that needs no tool still needs a non-empty hand here;
        // the game lets any hand harvest such blocks.
        return !inventory.getSelected().m_41619_();
    }

    public boolean m_36356_(ItemStack stack) {
        return inventory.m_36054_(stack);
    }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) {
        if (stack.m_41619_()) {
            return null;
        }
        // The dropped item gets no pickup delay and no motion; the game sets a 40-tick delay and
        // tosses it forward with a random spread.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3D, m_20189_(), stack);
        if (includeThrower) {
            item.setThrower(m_20148_());
        }
        m_9236_().m_7967_(item);
        return item;
    }

    // ---- menus ----

    public OptionalInt m_5893_(MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void m_6915_() {
        f_36096_ = f_36095_;
    }

    // ---- messages, stats, sounds ----

    public void m_5661_(Component message, boolean actionBar) {
        // Messages are only collected, and the action-bar flag is ignored; the game shows or sends
        // them instead.
        messages.add(message);
    }

    public void m_213846_(Component message) {
        messages.add(message);
    }

    public List<Component> getMessages() {
        return messages;
    }

    public void m_36220_(ResourceLocation stat) {
        awardedStats.add(stat);
    }

    public List<ResourceLocation> getAwardedStats() {
        return awardedStats;
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Only the selected slot is loaded and saved; the game also stores the inventory contents,
        // abilities and experience.
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
    }

    @Override
    public float m_20192_() {
        // The eye height is fixed for every pose; the game lowers it when crouching, swimming or
        // sleeping.
        return 1.62F;
    }

    @Override
    public double getMyRidingOffset() {
        return -0.35D;
    }
}

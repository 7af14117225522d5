// Stand-in for Minecraft's LootContext: the loot parameters plus the random source of one roll.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

/**
 * Unlike Minecraft's context, this one tracks no visited tables or conditions, so nothing here
 * stops recursive references.
 */
public class LootContext {
    private final LootParams params;
    private final RandomSource random;

    public LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    public boolean m_78936_(LootContextParam<?> param) {
        return this.params.m_287261_(param);
    }

    public <T> T m_78953_(LootContextParam<T> param) {
        return this.params.param(param);
    }

    public RandomSource m_230907_() {
        return this.random;
    }

    public float m_78945_() {
        return this.params.luck();
    }

    public ServerLevel m_78952_() {
        return this.params.m_287258_();
    }
}

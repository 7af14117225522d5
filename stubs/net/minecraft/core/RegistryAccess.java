// Stand-in for Minecraft's RegistryAccess: access to the registries of a level or server.
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess f_243945_ = new RegistryAccess() {
    };
}

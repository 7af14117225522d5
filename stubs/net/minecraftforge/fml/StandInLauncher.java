// Stand-in for Forge's mod launcher: loads the mods on the classpath as Forge does, then plays a single-player game fed
// with commands on standard input (JEI's plugins run once the client has joined), or (with "data <dir>") runs data
// generation into a folder.
package net.minecraftforge.fml;

import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.library.startup.JeiStarter;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataGenerator;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.GameData;

public class StandInLauncher {
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod";
    private static final String JEI_PLUGIN_ANNOTATION = "Lmezz/jei/api/JeiPlugin;";

    private static boolean modsLoaded;
    private static List<Class<?>> scannedClasses;
    private static boolean modsSetUp;
    private static Minecraft minecraft;
    private static MinecraftServer server;
    private static ServerPlayer player;

    public static void main(String[] args) throws IOException {
        if (args.length == 2 && args[0].equals("data")) {
            runData(Path.of(args[1]));
            return;
        }
        if (args.length != 0) {
            System.err.println("usage: StandInLauncher             a game, commands read from standard input");
            System.err.println("       StandInLauncher data <dir>  a data run, generated resources written to <dir>");
            System.exit(2);
        }
        startGame();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                runCommand(line).forEach(System.out::println);
            }
            tick();
        }
        stopGame();
    }

    // ---- loading: construct the @Mod classes, register their subscribers, fill the registries ----

    public static synchronized void loadMods() {
        if (modsLoaded) {
            return;
        }
        modsLoaded = true;
        // The dist is always the client here, so only subscribers that list Dist.CLIENT are
        // registered; Forge takes the dist from the launch target.
        FMLEnvironment.dist = Dist.CLIENT;
        List<Class<?>> classes = scanModClasses();
        scannedClasses = classes;
        List<Class<?>> modClasses = new ArrayList<>();
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class)) {
                modClasses.add(type);
            }
        }
        // Mods are constructed in order of mod id; Forge orders them by their declared
        // dependencies.
        modClasses.sort(Comparator.comparing(type -> type.getAnnotation(Mod.class).value()));
        ModList.get().addMod("minecraft");
        ModList.get().addMod("forge");
        modClasses.forEach(type -> ModList.get().addMod(type.getAnnotation(Mod.class).value()));
        for (Class<?> modClass : modClasses) {
            String modId = modClass.getAnnotation(Mod.class).value();
            ModLoadingContext.get().setActiveModId(modId);
            try {
                modClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not construct mod " + modId, e.getCause() != null ? e.getCause() : e);
            }
            registerSubscribers(classes, modClass, modId);
        }
        GameData.postRegisterEvents(FMLJavaModLoadingContext.get().getModEventBus());
    }

    // @Mod.EventBusSubscriber classes of this mod (by modid, else by package) for the running side, on their bus.
    private static void registerSubscribers(List<Class<?>> classes, Class<?> modClass, String modId) {
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null) {
                continue;
            }
            // With no modid given, a subscriber counts as this mod's when its class lies under the
            // mod class's package; Forge uses the mod whose file the class came from.
            boolean ours = subscriber.modid().isEmpty()
                    ? type.getName().startsWith(modClass.getPackageName() + ".")
                    : subscriber.modid().equals(modId);
            if (ours && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                subscriber.bus().bus().get().register(type);
            }
        }
    }

    // Classes carrying a Mod or JeiPlugin annotation, in the classpath folders and jars that hold META-INF/mods.toml.
    private static List<Class<?>> scanModClasses() {
        List<String> names = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(java.io.File.pathSeparator)) {
            Path root = Path.of(entry);
            try {
                if (Files.isDirectory(root) && Files.exists(root.resolve("META-INF/mods.toml"))) {
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path file : (Iterable<Path>) files::iterator) {
                            if (file.toString().endsWith(".class") && mentionsMod(Files.readAllBytes(file))) {
                                names.add(className(root.relativize(file).toString()));
                            }
                        }
                    }
                } else if (entry.endsWith(".jar") && Files.isRegularFile(root)) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        if (jar.getEntry("META-INF/mods.toml") == null) {
                            continue;
                        }
                        for (JarEntry file : jar.stream().toList()) {
                            if (file.getName().endsWith(".class")) {
                                try (InputStream in = jar.getInputStream(file)) {
                                    if (mentionsMod(in.readAllBytes())) {
                                        names.add(className(file.getName()));
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Could not scan " + root, e);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name, false, StandInLauncher.class.getClassLoader()));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Could not load " + name, e);
            }
        }
        return classes;
    }

    /**
     * Forge finds annotated classes from the parsed annotations in each mod file's scan data; here
     * the class bytes are only searched for the descriptor text, and because MOD_ANNOTATION has no
     * closing ';' it also matches nested annotations such as Mod.EventBusSubscriber, which is how
     * registerSubscribers gets those classes.
     */
    private static boolean mentionsMod(byte[] classFile) {
        String text = new String(classFile, StandardCharsets.ISO_8859_1);
        return text.contains(MOD_ANNOTATION) || text.contains(JEI_PLUGIN_ANNOTATION);
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('\\', '/').replace('/', '.');
    }

    // ---- setup: common setup, client setup and the client registration events ----

    public static synchronized void setupMods() {
        loadMods();
        if (modsSetUp) {
            return;
        }
        modsSetUp = true;
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        minecraft = new Minecraft(new ResourceManager(), 854, 480);
        modBus.post(new RegisterKeyMappingsEvent(minecraft.f_91066_));
        modBus.post(new RegisterParticleProvidersEvent(minecraft.f_91061_));
        modBus.post(new RegisterClientReloadListenersEvent(minecraft.getReloadListeners()));
        postStage(modBus, new FMLCommonSetupEvent());
        postStage(modBus, new FMLClientSetupEvent());
        modBus.post(new RegisterColorHandlersEvent.Block(minecraft.m_91298_()));
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        minecraft.m_91391_().join();
        modBus.post(new ModelEvent.ModifyBakingResult(minecraft.m_91304_().getModels()));
    }

    private static void postStage(IEventBus modBus, ParallelDispatchEvent event) {
        // Forge dispatches this stage to the mods in parallel on worker threads and runs the
        // enqueued work on the main thread afterwards; here the listeners run one after another on
        // the calling thread, and the enqueued work follows at once.
        modBus.post(event);
        event.runEnqueuedWork();
    }

    // ---- the single-player game ----

    // Starts the integrated server with the overworld and the local operator player, and points the client at them.
    public static synchronized ServerPlayer startGame() {
        if (player != null) {
            return player;
        }
        setupMods();
        server = new MinecraftServer();
        ServerLevel level = new ServerLevel(server, Level.OVERWORLD);
        server.addLevel(level);
        Commands commands = new Commands();
        server.setCommands(commands);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));

        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player");
        server.setSingleplayerProfile(profile);
        server.setOperator(profile, 4);
        player = new ServerPlayer(server, level, profile);
        server.m_6846_().placeNewPlayer(player);
        NetworkRegistry.setLocalPlayer(player);

        ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD, level);
        LocalPlayer localPlayer = new LocalPlayer(minecraft, clientLevel, profile);
        clientLevel.m_7967_(localPlayer);
        minecraft.m_91156_(clientLevel);
        minecraft.f_91074_ = localPlayer;
        minecraft.f_91072_ = new MultiPlayerGameMode(player);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(minecraft.f_91072_, localPlayer));
        JeiStarter.start(jeiPlugins());
        return player;
    }

    // The @JeiPlugin classes found with the mods, constructed for JEI to run once the client has joined.
    private static List<IModPlugin> jeiPlugins() {
        List<IModPlugin> plugins = new ArrayList<>();
        for (Class<?> type : scannedClasses) {
            if (type.isAnnotationPresent(JeiPlugin.class)) {
                try {
                    plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not construct JEI plugin " + type.getName(), e);
                }
            }
        }
        return plugins;
    }

    public static MinecraftServer server() {
        return server;
    }

    public static ServerPlayer player() {
        return player;
    }

    public static Minecraft minecraft() {
        return minecraft;
    }

    // Runs one command line (a leading '/' allowed) as the player; returns the feedback lines it printed.
    public static List<String> runCommand(String line) {
        List<String> feedback = new ArrayList<>();
        int permission = server.getProfilePermissions(player.m_36316_());
        CommandSourceStack source = new CommandSourceStack(server, player, permission, message -> feedback.add(message.getString()));
        server.getCommands().m_230957_(source, line.strip());
        return feedback;
    }

    // One game tick: the integrated server, then the client.
    public static void tick() {
        // In Minecraft the integrated server ticks on its own thread; here both sides tick in turn
        // on the caller's thread, which main does once after every input line, blank lines
        // included.
        server.tick();
        minecraft.m_91398_();
    }

    // Leaves the game: the client logs out, the server stops and its player leaves.
    public static synchronized void stopGame() {
        if (server == null) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(minecraft.f_91072_, minecraft.f_91074_));
        minecraft.m_91152_(null);
        minecraft.f_91072_ = null;
        minecraft.f_91074_ = null;
        minecraft.f_91073_ = null;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.m_6846_().remove(player);
        NetworkRegistry.setLocalPlayer(null);
        server.halt();
        server = null;
        player = null;
    }

    // ---- the data run ----

    // Loads the mods, fires GatherDataEvent for the output folder and runs the providers the mods added.
    public static void runData(Path output) {
        loadMods();
        DataGenerator generator = new DataGenerator(output);
        // The lookup is an empty provider that is already complete; Forge's data run passes one
        // built from the game's registries.
        CompletableFuture<HolderLookup.Provider> lookup = CompletableFuture.completedFuture(new HolderLookup.Provider() {
        });
        FMLJavaModLoadingContext.get().getModEventBus()
                .post(new GatherDataEvent(generator, new ExistingFileHelper(), lookup, true, true));
        generator.run();
    }
}

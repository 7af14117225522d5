package com.talnetro.sa_decor.client.screen;

import com.talnetro.sa_decor.common.menu.LootManagerMenu;
import com.talnetro.sa_decor.network.ClientboundLooseLootManagerPacket;
import com.talnetro.sa_decor.network.SADecorNetwork;
import com.talnetro.sa_decor.network.ServerboundLooseLootBulkPacket;
import com.talnetro.sa_decor.network.ServerboundLooseLootManagerPacket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

public class LootManagerScreen extends AbstractContainerScreen<LootManagerMenu> {
	private enum Tab {
		GENERAL("SETUP"), ITEMS("LOOT"), BEHAVIOR("RULES"), LOOSE_LOOT("LOOSE"), TEST("PREVIEW");

		final String label;

		Tab(String label) {
			this.label = label;
		}
	}

	private enum Modal {
		NONE, ADD_ITEM, EDIT_ENTRY, CREATE_POOL, EDIT_POOL, PROFILE_ACTION, UNSAVED_CHANGES, CONFIRM_DELETE
	}

	private enum RespawnUnit {
		TICKS("TICKS", 1), REAL_MINUTES("REAL MIN", 20 * 60), REAL_HOURS("REAL HOURS", 20 * 3600),
		MC_DAYS("MC DAYS", 24000);

		final String label;
		final int ticksPerUnit;

		RespawnUnit(String label, int ticksPerUnit) {
			this.label = label;
			this.ticksPerUnit = ticksPerUnit;
		}
	}

	private enum PendingAction {
		NONE, SELECT_PROFILE, CLOSE_SCREEN, RELOAD, NEW_PROFILE, DUPLICATE_PROFILE
	}

	private final List<LootManagerMenu.ProfileSnapshot> profiles = new ArrayList<>();
	private final List<Integer> filteredProfiles = new ArrayList<>();
	private final List<String> validationLines = new ArrayList<>();
	private final List<ClientboundLooseLootManagerPacket.Entry> looseLootEntries = new ArrayList<>();
	private final Set<String> looseLootSelection = new HashSet<>();

	private float uiScale = 1F;
	private boolean looseMissingOnly;
	private Tab activeTab = Tab.GENERAL;
	private Modal modal = Modal.NONE;

	private int selectedProfileIndex;
	private int profileScroll;
	private int itemScroll;
	private int poolScroll;
	private int poolEntryScroll;
	private String selectedPoolId = "__main__";
	private int looseLootScroll;
	private int selectedLooseLootIndex = -1;
	private int selectedLinkedIndex = -1;
	private boolean perPlayer;
	private boolean allowDuplicates;
	private boolean clearBeforeGenerate;
	private boolean searchEnabled;
	private boolean lockEnabled;
	private boolean lockpick;
	private boolean respawnEnabled;
	private boolean respawnOnlyIfEmpty;
	private boolean openPassEnabled;
	private boolean openPassConsume;
	private RespawnUnit respawnUnit = RespawnUnit.TICKS;

	private EditBox profileLabelField;
	private EditBox profileDescriptionField;
	private EditBox rollsMinField;
	private EditBox rollsMaxField;
	private EditBox emptyChanceField;
	private EditBox lockChanceField;
	private EditBox respawnTimeField;
	private EditBox passItemField;
	private EditBox passAmountField;

	private record LooseRef(int sourceIndex, ClientboundLooseLootManagerPacket.Entry entry, boolean missing) {
	}

	private void handleLooseLootClick(double mx, double my) {
		if (looseRefreshRect().contains(mx, my)) {
			SADecorNetwork.sendToServer(
					new ServerboundLooseLootManagerPacket(ServerboundLooseLootManagerPacket.Action.SYNC, "", 0L, ""));
			setStatus("Refreshing Loose Loot markers...", 0xFFB38B49);
			return;
		}
		if (looseMissingRect().contains(mx, my)) {
			looseMissingOnly = !looseMissingOnly;
			looseLootScroll = 0;
			selectedLooseLootIndex = -1;
			playClick();
			return;
		}
		List<LooseRef> visible = visibleLooseLootEntries();
		if (looseSelectVisibleRect().contains(mx, my)) {
			for (LooseRef ref : visible)
				looseLootSelection.add(looseKey(ref.entry()));
			setStatus("Selected " + visible.size() + " visible marker(s).", 0xFF5E916E);
			playClick();
			return;
		}
		if (looseClearSelectionRect().contains(mx, my)) {
			looseLootSelection.clear();
			playClick();
			return;
		}
		int listTop = f_97736_ + 84 + 80;
		int row = ((int) my - listTop) / 28;
		if (row >= 0 && row < 5 && inside(mx, my, f_97735_ + 186, listTop, 476, 140)) {
			int index = looseLootScroll + row;
			if (index >= 0 && index < visible.size()) {
				selectedLooseLootIndex = index;
				ClientboundLooseLootManagerPacket.Entry entry = visible.get(index).entry();
				// Shift toggles the marker in the selection; a plain click selects only this marker
				if (m_96638_()) {
					String key = looseKey(entry);
					if (!looseLootSelection.add(key))
						looseLootSelection.remove(key);
				} else {
					looseLootSelection.clear();
					looseLootSelection.add(looseKey(entry));
				}
				playClick();
			}
			return;
		}
		List<ClientboundLooseLootManagerPacket.Entry> target = selectedLooseLootTargets(visible);
		ClientboundLooseLootManagerPacket.Entry legacy = selectedLooseLootEntry();
		if (looseUseProfileRect().contains(mx, my)) {
			String profile = selectedProfile().id();
			if (profile.isBlank() || target.isEmpty()) {
				setStatus(target.isEmpty() ? "Select one or more markers first." : "Select a loot profile first.",
						0xFFA55353);
				return;
			}
			SADecorNetwork.sendToServer(new ServerboundLooseLootBulkPacket(
					ServerboundLooseLootBulkPacket.Action.SET_PROFILE,
					target.stream().map(e -> new ServerboundLooseLootBulkPacket.Target(e.dimension(), e.packedPos()))
							.toList(),
					profile));
			setStatus("Updating " + target.size() + " Loose Loot marker(s)...", 0xFFB38B49);
		} else if (looseTeleportRect().contains(mx, my)) {
			if (legacy == null) {
				setStatus("Select one marker to teleport to.", 0xFFA55353);
				return;
			}
			SADecorNetwork.sendToServer(new ServerboundLooseLootManagerPacket(
					ServerboundLooseLootManagerPacket.Action.TELEPORT, legacy.dimension(), legacy.packedPos(),
					legacy.profileId()));
		} else if (looseRemoveRect().contains(mx, my)) {
			if (target.isEmpty()) {
				setStatus("Select one or more markers first.", 0xFFA55353);
				return;
			}
			SADecorNetwork.sendToServer(new ServerboundLooseLootBulkPacket(
					ServerboundLooseLootBulkPacket.Action.REMOVE,
					target.stream().map(e -> new ServerboundLooseLootBulkPacket.Target(e.dimension(), e.packedPos()))
							.toList(),
					""));
			looseLootSelection.clear();
			setStatus("Removing " + target.size() + " marker(s)...", 0xFFB38B49);
		} else if (looseCleanupRect().contains(mx, my)) {
			SADecorNetwork.sendToServer(
					new ServerboundLooseLootManagerPacket(ServerboundLooseLootManagerPacket.Action.CLEANUP, "", 0L, ""));
			setStatus("Cleaning invalid loot markers without force-loading chunks...", 0xFFB38B49);
		}
	}

	private List<ClientboundLooseLootManagerPacket.Entry> selectedLooseLootTargets(List<LooseRef> visible) {
		List<ClientboundLooseLootManagerPacket.Entry> out = new ArrayList<>();
		if (!looseLootSelection.isEmpty()) {
			for (ClientboundLooseLootManagerPacket.Entry entry : looseLootEntries) {
				if (looseLootSelection.contains(looseKey(entry))) {
					out.add(entry);
					if (out.size() >= 512)
						break;
				}
			}
		}
		if (out.isEmpty()) {
			ClientboundLooseLootManagerPacket.Entry legacy = selectedLooseLootEntry();
			if (legacy != null)
				out.add(legacy);
		}
		return out;
	}

	private void handleTestClick(double mx, double my) {
		if (generateRect().contains(mx, my)) {
			generatePreview();
			setStatus("New preview generated.", 0xFF5E916E);
		} else if (simulate1000Rect().contains(mx, my)) {
			simulateRuns(1000);
		} else if (validateRect().contains(mx, my)) {
			validationLines.clear();
			validationLines.addAll(validateSelectedProfile());
			setStatus(hasValidationErrors(validationLines) ? "Check found errors." : "Profile check complete.",
					hasValidationErrors(validationLines) ? 0xFFA55353 : 0xFF5E916E);
		}
	}

	@Override
	public boolean m_6050_(double mx, double my, double amount) {
		double vx = toVirtualX(mx);
		double vy = toVirtualY(my);
		int oldLeft = f_97735_;
		int oldTop = f_97736_;
		// Hit tests below use virtual coordinates with the screen origin at zero
		f_97735_ = 0;
		f_97736_ = 0;
		try {
			if (modal == Modal.ADD_ITEM || modal == Modal.EDIT_ENTRY) {
				int hit = hoveredLinkedIndex(vx, vy);
				if (hit >= 0) {
					selectedLinkedIndex = hit;
					adjustSelectedLinkedAmount(amount > 0 ? 1 : -1);
					updateWidgetVisibility();
					return true;
				}
				return false;
			}
			if (modal != Modal.NONE)
				return false;
			if (inside(vx, vy, 10, 96, 160, 224)) {
				profileScroll = Mth.m_14045_(profileScroll - (int) Math.signum(amount), 0,
						Math.max(0, filteredProfiles.size() - 8));
				return true;
			}
			if (activeTab == Tab.ITEMS) {
				int x = 186;
				int y = 118;
				if (inside(vx, vy, x, y, 142, 222)) {
					int count = groupCount();
					poolScroll = Mth.m_14045_(poolScroll - (int) Math.signum(amount), 0, Math.max(0, count - 6));
					int selectedPoolIndex = selectedGroupIndex();
					if (selectedPoolIndex < poolScroll || selectedPoolIndex >= poolScroll + 6) {
						selectedPoolId = groupIdAt(poolScroll);
						poolEntryScroll = 0;
					}
					return true;
				}
				if (inside(vx, vy, x + 150, y + 50, 326, 150)) {
					List<LootManagerMenu.EntrySnapshot> selected = selectedGroupEntries();
					poolEntryScroll = Mth.m_14045_(poolEntryScroll - (int) Math.signum(amount), 0,
							Math.max(0, selected.size() - 4));
					return true;
				}
			}
			if (activeTab == Tab.LOOSE_LOOT && inside(vx, vy, 186, 164, 476, 140)) {
				looseLootScroll = Mth.m_14045_(looseLootScroll - (int) Math.signum(amount), 0,
						Math.max(0, visibleLooseLootEntries().size() - 5));
				return true;
			}
			return false;
		} finally {
			f_97735_ = oldLeft;
			f_97736_ = oldTop;
		}
	}

	@Override
	public boolean m_6348_(double mx, double my, int button) {
		if (m_7222_() == null)
			return false;
		return m_7222_().m_6348_(toVirtualX(mx), toVirtualY(my), button);
	}

	@Override
	public boolean m_7979_(double mx, double my, int button, double dragX, double dragY) {
		if (m_7222_() == null)
			return false;
		return m_7222_().m_7979_(toVirtualX(mx), toVirtualY(my), button, dragX / uiScale, dragY / uiScale);
	}

	@Override
	public void m_7379_() {
		if (modal == Modal.NONE && profileHasUnsavedChanges()) {
			requestPendingAction(PendingAction.CLOSE_SCREEN, -1);
			return;
		}
		super.m_7379_();
	}

	@Override
	public boolean m_7933_(int key, int scan, int modifiers) {
		if (key == GLFW.GLFW_KEY_ESCAPE) {
			if (modal == Modal.UNSAVED_CHANGES)
				cancelPendingAction();
			else if (modal == Modal.CONFIRM_DELETE)
				cancelDeleteConfirmation();
			else if (modal != Modal.NONE)
				closeModal();
			else
				m_7379_();
			return true;
		}
		if ((modifiers & GLFW.GLFW_MOD_CONTROL) != 0 && key == GLFW.GLFW_KEY_S) {
			if (modal == Modal.ADD_ITEM)
				saveNewEntry();
			else if (modal == Modal.EDIT_ENTRY)
				updateEditingEntry();
			else if (modal == Modal.EDIT_POOL)
				updateSelectedPool();
			else if (modal == Modal.CREATE_POOL)
				createPool();
			else if (modal == Modal.NONE)
				saveProfile();
			return true;
		}
		if (m_7222_() instanceof EditBox box && box.f_93624_ && box.m_93696_()) {
			box.m_7933_(key, scan, modifiers);
			return true;
		}
		return true;
	}

	@Override
	public boolean m_5534_(char ch, int modifiers) {
		if (m_7222_() instanceof EditBox box && box.f_93624_ && box.m_93696_())
			return box.m_5534_(ch, modifiers);
		return true;
	}

	// Key releases are always consumed
	@Override
	public boolean m_7920_(int key, int scan, int modifiers) {
		return true;
	}

	private void selectProfile(int index) {
		if (index == selectedProfileIndex)
			return;
		requestPendingAction(PendingAction.SELECT_PROFILE, index);
	}

	private void selectProfileImmediate(int index) {
		if (index < 0 || index >= profiles.size())
			return;
		selectedProfileIndex = index;
		f_97732_.setClientSelectedIndex(index);
		Minecraft minecraft = f_96541_;
		if (minecraft != null && minecraft.f_91072_ != null)
			minecraft.f_91072_.m_105208_(f_97732_.f_38840_, index);
		itemScroll = 0;
		poolScroll = 0;
		poolEntryScroll = 0;
		selectedPoolId = "__main__";
		loadSelectedProfile();
		generatePreview();
		setStatus("Profile " + selectedProfile().id() + " selected.", 0xFF5E916E);
		playClick();
	}

	private boolean profileHasUnsavedChanges() {
		LootManagerMenu.ProfileSnapshot profile = selectedProfile();
		if (profile.id().isBlank())
			return false;
		Integer minRolls = strictInt(rollsMinField);
		Integer maxRolls = strictInt(rollsMaxField);
		Integer emptyChance = strictInt(emptyChanceField);
		Integer lockChance = strictInt(lockChanceField);
		Integer respawnTicks = respawnTicksFromField();
		Integer passAmount = strictInt(passAmountField);
		return !profileLabelField.m_94155_().trim().equals(profile.displayName())
				|| !profileDescriptionField.m_94155_().trim().equals(profile.description()) || minRolls == null
				|| minRolls != profile.rollsMin() || maxRolls == null || maxRolls != profile.rollsMax()
				|| emptyChance == null || emptyChance != profile.emptyChancePercent() || lockChance == null
				|| lockChance != profile.lockChancePercent() || respawnTicks == null
				|| respawnTicks != profile.respawnTicks() || passAmount == null || passAmount != profile.openPassAmount()
				|| !passItemField.m_94155_().trim().equals(profile.openPassItem()) || perPlayer != profile.perPlayer()
				|| allowDuplicates != profile.allowDuplicates()
				|| clearBeforeGenerate != profile.clearBeforeGenerate()
				|| searchEnabled != profile.searchEnabled() || lockEnabled != profile.lockEnabled()
				|| lockpick != profile.lockpick() || respawnEnabled != profile.respawnEnabled()
				|| respawnOnlyIfEmpty != profile.respawnOnlyIfEmpty()
				|| openPassEnabled != profile.openPassEnabled() || openPassConsume != profile.openPassConsume();
	}

	private void setRespawnDisplayFromTicks(int ticks) {
		ticks = Math.max(1, ticks);
		if (ticks % 24000 == 0) {
			respawnUnit = RespawnUnit.MC_DAYS;
		} else if (ticks % (20 * 3600) == 0) {
			respawnUnit = RespawnUnit.REAL_HOURS;
		} else if (ticks % (20 * 60) == 0) {
			respawnUnit = RespawnUnit.REAL_MINUTES;
		} else {
			respawnUnit = RespawnUnit.TICKS;
		}
		int display = Math.max(1, ticks / respawnUnit.ticksPerUnit);
		respawnTimeField.m_94144_(Integer.toString(display));
	}

	private Integer respawnTicksFromField() {
		Integer raw = strictInt(respawnTimeField);
		if (raw == null || raw < 1)
			return null;
		long ticks = (long) raw * respawnUnit.ticksPerUnit;
		return ticks > Integer.MAX_VALUE ? null : (int) ticks;
	}

	private int respawnTicksFromFieldOrDefault(int fallback) {
		Integer ticks = respawnTicksFromField();
		return ticks == null ? fallback : ticks;
	}

	private String respawnDurationHelper() {
		Integer ticks = respawnTicksFromField();
		if (ticks == null)
			return "Enter a valid duration.";
		double realSeconds = ticks / 20.0D;
		if (realSeconds < 120)
			return String.format(Locale.ROOT, "≈ %.0f real seconds", realSeconds);
		if (realSeconds < 7200)
			return String.format(Locale.ROOT, "≈ %.1f real minutes", realSeconds / 60.0D);
		return String.format(Locale.ROOT, "≈ %.1f real hours", realSeconds / 3600.0D);
	}

	private void cycleRespawnUnit() {
		Integer oldTicks = respawnTicksFromField();
		RespawnUnit[] values = RespawnUnit.values();
		respawnUnit = values[(respawnUnit.ordinal() + 1) % values.length];
		int base = oldTicks == null ? 24000 : oldTicks;
		int display = Math.max(1, Math.round((float) base / respawnUnit.ticksPerUnit));
		respawnTimeField.m_94144_(Integer.toString(display));
		playClick();
	}

	private Integer strictInt(EditBox field) {
		if (field == null || field.m_94155_() == null || field.m_94155_().isBlank())
			return null;
		try {
			return Integer.parseInt(field.m_94155_());
		} catch (NumberFormatException ignored) {
			return null;
		}
	}

}

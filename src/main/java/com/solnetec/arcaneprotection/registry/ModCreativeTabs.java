/*
 * Registers the mod's creative tab, titled by the itemGroup.arcane_protection key. The tab uses
 * the level III stone as its icon and lists the item for each level.
 */
package com.solnetec.arcaneprotection.registry;

import com.solnetec.arcaneprotection.protection.ProtectionLevel;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {

    private ModCreativeTabs() {}

    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "arcane_protection");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ARCANE_PROTECTION_TAB =
            CREATIVE_TABS.register("arcane_protection_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.arcane_protection"))
                    .icon(() -> new ItemStack(ModItems.get(ProtectionLevel.III).get()))
                    .displayItems((parameters, output) -> {
                        // Items appear in ProtectionLevel declaration order, one per level.
                        for (ProtectionLevel level : ProtectionLevel.values()) {
                            output.accept(ModItems.get(level).get());
                        }
                    })
                    .build());
}

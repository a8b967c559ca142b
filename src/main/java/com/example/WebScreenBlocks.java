/*
 * Registers the screen block, its block item, the remote item, the block entity type and a
 * creative tab under the mod namespace, storing each in a static field. register must run once
 * during mod initialization, before any screen block entity is built, because the block entity
 * constructor reads WEB_SCREEN_BE.
 */
package com.example;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Регистрация блоков, предметов и block entity веб-экрана. */
public final class WebScreenBlocks {
    /**
     * These stay null until register has run.
     */
    public static Block WEB_SCREEN_BLOCK;
    public static BlockItem WEB_SCREEN_ITEM;
    public static WebRemoteItem WEB_REMOTE_ITEM;
    public static BlockEntityType<WebScreenBlockEntity> WEB_SCREEN_BE;

    private WebScreenBlocks() {
    }

    public static void register() {
        Identifier blockId = ExampleMod.id("web_screen");
        ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, blockId);
        // The registry key goes on the properties before construction and matches the key
        // registered below; noOcclusion keeps neighbouring faces rendered.
        WEB_SCREEN_BLOCK = new WebScreenBlock(BlockBehaviour.Properties.of()
                .strength(1.0f)
                .noOcclusion()
                .setId(blockKey)
        );
        Registry.register(BuiltInRegistries.BLOCK, blockId, WEB_SCREEN_BLOCK);

        // The block item reuses the block's identifier, which is allowed because items live in a
        // separate registry.
        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, blockId);
        WEB_SCREEN_ITEM = new BlockItem(WEB_SCREEN_BLOCK, new Item.Properties()
                .useBlockDescriptionPrefix()
                .setId(itemKey)
        );
        Registry.register(BuiltInRegistries.ITEM, blockId, WEB_SCREEN_ITEM);

        Identifier remoteId = ExampleMod.id("web_remote");
        ResourceKey<Item> remoteKey = ResourceKey.create(Registries.ITEM, remoteId);
        // stacksTo(1) keeps each remote in its own slot.
        WEB_REMOTE_ITEM = new WebRemoteItem(new Item.Properties()
                .setId(remoteKey)
                .stacksTo(1)
        );
        Registry.register(BuiltInRegistries.ITEM, remoteId, WEB_REMOTE_ITEM);

        // The type accepts only WEB_SCREEN_BLOCK, so the block must be created first.
        WEB_SCREEN_BE = Registry.register(
                BuiltInRegistries.BLOCK_ENTITY_TYPE,
                blockId,
                new BlockEntityType<>(WebScreenBlockEntity::new, Set.of(WEB_SCREEN_BLOCK))
        );

        // The icon is supplied lazily, after the items exist, and the tab lists both items.
        CreativeModeTab tab = CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
                .title(Component.translatable("itemGroup.webscreen.main"))
                .icon(() -> new ItemStack(WEB_SCREEN_ITEM))
                .displayItems((params, output) -> {
                    output.accept(WEB_SCREEN_ITEM);
                    output.accept(WEB_REMOTE_ITEM);
                })
                .build();
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, ExampleMod.id("main"), tab);
    }
}

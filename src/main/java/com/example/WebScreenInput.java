package com.example;

import net.minecraft.core.BlockPos;

/**
 * Ввод с экрана в in-world страницу: клики и открытие меню передаются
 * зарегистрированным обработчикам.
 */
public final class WebScreenInput {
    /** Ширина бордюра блока (1/16). */
    public static final double BEZEL = 1.0 / 16.0;

    /** Обработчик клика: позиция контроллера + UV 0..1 (v сверху вниз). */
    public interface ClickHandler {
        void onClick(BlockPos controller, double u, double v);
    }

    /**
     * volatile makes a handler set on one thread visible to the thread that calls it without
     * locking.
     */
    private static volatile ClickHandler handler;
    private static volatile MenuOpener menuOpener;

    /** Открывает меню экрана для контроллера. */
    public interface MenuOpener {
        void open(BlockPos controller);
    }

    private WebScreenInput() {
    }

    public static void setHandler(ClickHandler h) {
        handler = h;
    }

    public static void click(BlockPos controller, double u, double v) {
        // The field is read once into a local, so a concurrent reset cannot turn it null between
        // the check and the call.
        ClickHandler h = handler;
        // With no handler set, the click is dropped silently. openMenu behaves the same way.
        if (h != null) {
            h.onClick(controller, u, v);
        }
    }

    public static void setMenuOpener(MenuOpener m) {
        menuOpener = m;
    }

    public static void openMenu(BlockPos controller) {
        MenuOpener m = menuOpener;
        if (m != null) {
            m.open(controller);
        }
    }
}

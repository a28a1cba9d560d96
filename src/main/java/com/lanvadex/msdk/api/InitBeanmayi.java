package com.lanvadex.msdk.api;

// The game's init bean, handed to the platform when it is built.
public class InitBeanmayi {
}

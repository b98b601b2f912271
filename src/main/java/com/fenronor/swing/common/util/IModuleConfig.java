package com.fenronor.swing.common.util;

/**
 * Which plugins, panels, properties and menus a module shows; ModuleConfigCore is the core's
 * configuration.
 */
public interface IModuleConfig {
}

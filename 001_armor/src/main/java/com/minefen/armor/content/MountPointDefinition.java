/*
 * Pairs a mount point id with its MountInterface; the id tells apart points that share an
 * interface.
 */
package com.minefen.armor.content;

public record MountPointDefinition(String id, MountInterface interfaceType) {
}

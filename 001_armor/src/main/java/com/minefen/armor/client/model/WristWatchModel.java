/*
 * Renders wrist watches whose geometry and texture are chosen by modelId, and drives their bones
 * each frame from the level's time through WatchTime. Digital watches show or hide seven-segment
 * bones; analog watches rotate their hand bones. Molang queries run only while a client level
 * exists.
 */
package com.minefen.armor.client.model;

import com.minefen.armor.client.renderer.WatchTime;
import com.minefen.armor.content.WristWatchItem;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.GameRules;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public final class WristWatchModel extends GeoModel<WristWatchItem> {
    /**
     * True for the fixed dial, hand and colon bones and for any name starting with "digit_", such
     * as "digit_0_a".
     */
    public static boolean isLuminousBone(String name) {
        return switch (name) {
            case "dial", "hour_hand", "minute_hand", "second_hand", "hand_pin", "colon" -> true;
            default -> name.startsWith("digit_");
        };
    }

    @Override
    public ResourceLocation getModelResource(WristWatchItem item) {
        return new ResourceLocation("minefen_armor", "geo/wrist/" + item.modelId() + ".geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(WristWatchItem item) {
        return new ResourceLocation("minefen_armor", "textures/wrist/" + item.modelId() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(WristWatchItem item) {
        return new ResourceLocation("minefen_armor", "animations/empty.animation.json");
    }

    @Override
    public void applyMolangQueries(WristWatchItem item, double animationTime) {
        if (Minecraft.m_91087_().f_91073_ != null) {
            super.applyMolangQueries(item, animationTime);
        }
    }

    @Override
    public void setCustomAnimations(WristWatchItem item, long instanceId, AnimationState<WristWatchItem> state) {
        Minecraft mc = Minecraft.m_91087_();
        // Partial tick is 0 when there is no level or when the f_46140_ game rule is off, so the
        // shown time is not interpolated between ticks in those cases.
        float partial = mc.f_91073_ == null || !mc.f_91073_.m_46469_().m_46207_(GameRules.f_46140_)
                ? 0.0F
                : state.getPartialTick();
        // Without a level the fixed time 4_167 is used.
        WatchTime time = WatchTime.at(mc.f_91073_ == null ? 4_167L : mc.f_91073_.m_46468_(), partial);
        if (item.digital()) {
            // Four digits of seven segments, with bone names such as "digit_2_d" for digit 2,
            // segment 3; unlit segments are hidden, and bones missing from the model are skipped.
            for (int digit = 0; digit < 4; digit++) {
                for (int segment = 0; segment < 7; segment++) {
                    CoreGeoBone bone = this.getAnimationProcessor().getBone("digit_" + digit + "_" + (char) ('a' + segment));
                    if (bone != null) {
                        bone.setHidden(!WatchTime.segmentLit(time.digit(digit), segment));
                    }
                }
            }
        } else {
            // Each hand is rotated about Z by WatchTime's radians; a hand bone missing from the
            // model is ignored.
            setHand("hour_hand", time.hourRadians());
            setHand("minute_hand", time.minuteRadians());
            setHand("second_hand", time.secondRadians());
        }
    }

    private void setHand(String name, float radians) {
        CoreGeoBone bone = this.getAnimationProcessor().getBone(name);
        if (bone != null) {
            bone.setRotZ(radians);
        }
    }
}

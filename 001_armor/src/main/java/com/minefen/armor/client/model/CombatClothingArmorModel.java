package com.minefen.armor.client.model;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Humanoid armor model for clothing textures in the 64×64 player-skin layout. Each clothed part
 * holds two same-size cubes, the base layer and the outer layer with a larger inflate, as the
 * first-person sleeves do. Parts a layer does not clothe stay empty.
 */
public final class CombatClothingArmorModel extends HumanoidModel<LivingEntity> {
    public static final ModelLayerLocation CHEST_LAYER = layer("chest");
    public static final ModelLayerLocation LEGS_LAYER = layer("legs");
    public static final ModelLayerLocation BOOTS_LAYER = layer("boots");

    public CombatClothingArmorModel(ModelPart root) {
        super(root);
    }

    /**
     * Shirts and gloves: body and both arms, with the shirt inflate of the first-person sleeves.
     */
    public static LayerDefinition createChestLayer() {
        MeshDefinition mesh = emptyMesh();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("body", clothed(16, 16, 16, 32, -4.0F, 0.0F, 8.0F, 0.29F, 0.41F), PartPose.f_171404_);
        root.m_171599_("right_arm", clothed(40, 16, 40, 32, -3.0F, -2.0F, 4.0F, 0.29F, 0.41F),
                PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        root.m_171599_("left_arm", clothed(32, 48, 48, 48, -1.0F, -2.0F, 4.0F, 0.29F, 0.41F),
                PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * Pants: both legs.
     */
    public static LayerDefinition createLegsLayer() {
        MeshDefinition mesh = emptyMesh();
        addLegs(mesh.m_171576_(), 0.29F, 0.41F);
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * Boots: both legs, inflated past the pants so they are drawn over them.
     */
    public static LayerDefinition createBootsLayer() {
        MeshDefinition mesh = emptyMesh();
        addLegs(mesh.m_171576_(), 0.43F, 0.46F);
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    private static ModelLayerLocation layer(String name) {
        return new ModelLayerLocation(new ResourceLocation("minefen_armor", "combat_clothing"), name);
    }

    private static void addLegs(PartDefinition root, float baseInflate, float outerInflate) {
        root.m_171599_("right_leg", clothed(0, 16, 0, 32, -2.0F, 0.0F, 4.0F, baseInflate, outerInflate),
                PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        root.m_171599_("left_leg", clothed(16, 48, 0, 48, -2.0F, 0.0F, 4.0F, baseInflate, outerInflate),
                PartPose.m_171419_(1.9F, 12.0F, 0.0F));
    }

    /**
     * A 12 px tall, 4 px deep box of the given width at x, y, z -2, once at the base UV and once at
     * the outer UV.
     */
    private static CubeListBuilder clothed(int baseU, int baseV, int outerU, int outerV,
            float x, float y, float width, float baseInflate, float outerInflate) {
        return CubeListBuilder.m_171558_()
                .m_171514_(baseU, baseV)
                .m_171488_(x, y, -2.0F, width, 12.0F, 4.0F, new CubeDeformation(baseInflate))
                .m_171514_(outerU, outerV)
                .m_171488_(x, y, -2.0F, width, 12.0F, 4.0F, new CubeDeformation(outerInflate));
    }

    /**
     * Every part HumanoidModel looks up, empty and at its usual pivot.
     */
    private static MeshDefinition emptyMesh() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(1.9F, 12.0F, 0.0F));
        return mesh;
    }
}

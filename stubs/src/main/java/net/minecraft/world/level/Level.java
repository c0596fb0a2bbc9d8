// Stand-in for Minecraft: a level (dimension) with its side, time, rules and players.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final GameRules gameRules;
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    private long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, GameRules gameRules) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.gameRules = gameRules;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    public void m_7951_(long value) {
        gameTime = value;
    }

    public void m_104752_(long value) {
        dayTime = value;
    }

    /** One game tick: the clocks advance and every entity ticks. */
    public void tick() {
        gameTime++;
        // Day time advances even with doDaylightCycle off, while a Minecraft server level holds it
        // still then.
        dayTime++;
        new ArrayList<>(entities).forEach(Entity::m_8119_);
        entities.removeIf(Entity::m_213877_);
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public abstract MinecraftServer m_7654_();

    public List<? extends Player> m_6907_() {
        return entities.stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    public boolean m_7967_(Entity entity) {
        // Always accepted, even an entity already listed, while Minecraft's server level refuses
        // one whose UUID it already holds.
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> entities() {
        return entities;
    }
    private final java.util.Map<net.minecraft.core.BlockPos, net.minecraft.world.level.block.state.BlockState> blocks = new java.util.HashMap<>();
    private final java.util.Map<net.minecraft.core.BlockPos, net.minecraft.world.level.block.entity.BlockEntity> blockEntities = new java.util.HashMap<>();

    public int minBuildHeight() {
        // Only the nether gets 0 to 256 here, so the end gets -64 to 320, though Minecraft's end
        // spans 0 to 256.
        return dimension == f_46429_ ? 0 : -64;
    }

    public int m_151558_() {
        return dimension == f_46429_ ? 256 : 320;
    }

    @Override
    public net.minecraft.world.level.block.state.BlockState m_8055_(net.minecraft.core.BlockPos pos) {
        // Unset positions read as air even outside the build height, where Minecraft gives void
        // air.
        return blocks.getOrDefault(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
    }

    public net.minecraft.world.level.block.entity.BlockEntity getBlockEntity(net.minecraft.core.BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Sets a block: the block entity follows the block, and unless flag 16 is set each neighbour
     * updates its shape against the new block, which may change or remove it in turn.
     */
    @Override
    public boolean m_7731_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state, int flags) {
        if (pos.m_123342_() < minBuildHeight() || pos.m_123342_() >= m_151558_()) {
            return false;
        }
        net.minecraft.world.level.block.state.BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        if (state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        net.minecraft.world.level.block.entity.BlockEntity entity = blockEntities.get(pos);
        if (entity != null && old.m_60734_() != state.m_60734_()) {
            entity.setRemoved();
            blockEntities.remove(pos);
            entity = null;
        }
        if (entity != null) {
            entity.setBlockState(state);
        } else if (state.m_60734_() instanceof net.minecraft.world.level.block.BaseEntityBlock block) {
            entity = block.m_142194_(pos, state);
            if (entity != null) {
                entity.setLevel(this);
                blockEntities.put(pos, entity);
            }
        }
        // Only shape updates run here: there is no neighborChanged for flag 1, no onPlace or
        // onRemove, and no depth limit. Minecraft stops the chain at 512 and clears flag 1 as
        // well.
        if ((flags & 16) == 0) {
            for (net.minecraft.core.Direction direction : net.minecraft.core.Direction.values()) {
                net.minecraft.core.BlockPos neighborPos = pos.relative(direction);
                net.minecraft.world.level.block.state.BlockState neighbor = m_8055_(neighborPos);
                net.minecraft.world.level.block.state.BlockState updated = neighbor.updateShape(direction.m_122424_(), state, this, neighborPos, pos);
                if (updated != neighbor) {
                    m_7731_(neighborPos, updated, flags & ~32);
                }
            }
        }
        return true;
    }

    /** A world event (break effects, door sounds...) shown to players; nothing is drawn or played here. */
    public void m_5898_(Player player, int type, net.minecraft.core.BlockPos pos, int data) {
    }

    /** The sounds played while the host listens for them (a list), or null when it does not. */
    public java.util.List<net.minecraft.sounds.SoundEvent> played;

    /** Plays a sound at a point; sounds play nothing here, but are noted while the host listens. */
    public void m_6263_(Player player, double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        if (played != null) {
            played.add(sound);
        }
    }

    public void m_5594_(Player player, net.minecraft.core.BlockPos pos, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.getX() + 0.5, pos.m_123342_() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    /** Sky light is full unless a solid block stands above; block light comes from light blocks. */
    public int m_45517_(LightLayer layer, net.minecraft.core.BlockPos pos) {
        if (layer == LightLayer.BLOCK) {
            net.minecraft.world.level.block.state.BlockState state = m_8055_(pos);
            // Only a light block at this very position gives block light here; other emitters give
            // none and nothing spreads, unlike Minecraft's light engine.
            return state.m_61138_(net.minecraft.world.level.block.LightBlock.f_153657_) ? state.m_61143_(net.minecraft.world.level.block.LightBlock.f_153657_) : 0;
        }
        for (java.util.Map.Entry<net.minecraft.core.BlockPos, net.minecraft.world.level.block.state.BlockState> entry : blocks.entrySet()) {
            net.minecraft.core.BlockPos above = entry.getKey();
            if (above.getX() == pos.getX() && above.getZ() == pos.getZ() && above.m_123342_() > pos.m_123342_()
                    && entry.getValue().m_60734_().properties().canOcclude()) {
                return 0;
            }
        }
        return 15;
    }

    /** Walks the blocks the segment crosses and returns the first face it enters of a block with collision, or a miss. */
    public net.minecraft.world.phys.BlockHitResult m_45547_(ClipContext context) {
        net.minecraft.world.phys.Vec3 from = context.from();
        net.minecraft.world.phys.Vec3 to = context.to();
        net.minecraft.world.phys.Vec3 delta = to.m_82546_(from);
        net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.m_274446_(from);
        net.minecraft.core.BlockPos end = net.minecraft.core.BlockPos.m_274446_(to);
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] step = {delta.f_82479_, delta.f_82480_, delta.f_82481_};
        int[] cell = {pos.getX(), pos.m_123342_(), pos.getZ()};
        net.minecraft.core.Direction entered = null;
        for (int guard = 0; guard < 4096; guard++) {
            net.minecraft.core.BlockPos current = new net.minecraft.core.BlockPos(cell[0], cell[1], cell[2]);
            net.minecraft.world.level.block.state.BlockState state = m_8055_(current);
            // Block and fluid modes are ignored here: any block with collision is a full cube, and
            // fluids never stop the ray, unlike Minecraft's clip.
            if (state.m_60734_().properties().hasCollision()) {
                net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(current, current.m_7918_(1, 1, 1));
                if (box.contains(from)) {
                    return new net.minecraft.world.phys.BlockHitResult(from, entered == null ? net.minecraft.core.Direction.UP : entered, current, true);
                }
                java.util.Optional<net.minecraft.world.phys.Vec3> hit = box.m_82371_(from, to);
                if (hit.isPresent()) {
                    return new net.minecraft.world.phys.BlockHitResult(hit.get(), entered, current, false);
                }
            }
            if (current.equals(end)) {
                break;
            }
            int axis = -1;
            double best = Double.POSITIVE_INFINITY;
            for (int a = 0; a < 3; a++) {
                if (step[a] == 0) {
                    continue;
                }
                double boundary = step[a] > 0 ? cell[a] + 1 : cell[a];
                double t = (boundary - start[a]) / step[a];
                if (t < best) {
                    best = t;
                    axis = a;
                }
            }
            if (axis < 0 || best > 1.0) {
                break;
            }
            cell[axis] += step[axis] > 0 ? 1 : -1;
            entered = switch (axis) {
                case 0 -> step[0] > 0 ? net.minecraft.core.Direction.WEST : net.minecraft.core.Direction.EAST;
                case 1 -> step[1] > 0 ? net.minecraft.core.Direction.DOWN : net.minecraft.core.Direction.UP;
                default -> step[2] > 0 ? net.minecraft.core.Direction.NORTH : net.minecraft.core.Direction.SOUTH;
            };
        }
        net.minecraft.core.Direction facing = net.minecraft.core.Direction.UP;
        if (delta.m_82556_() > 0) {
            double ax = Math.abs(delta.f_82479_);
            double ay = Math.abs(delta.f_82480_);
            double az = Math.abs(delta.f_82481_);
            facing = ax >= ay && ax >= az ? (delta.f_82479_ > 0 ? net.minecraft.core.Direction.WEST : net.minecraft.core.Direction.EAST)
                    : ay >= az ? (delta.f_82480_ > 0 ? net.minecraft.core.Direction.DOWN : net.minecraft.core.Direction.UP)
                    : (delta.f_82481_ > 0 ? net.minecraft.core.Direction.NORTH : net.minecraft.core.Direction.SOUTH);
        }
        return net.minecraft.world.phys.BlockHitResult.miss(to, facing, end);
    }

    public net.minecraft.world.level.dimension.DimensionType m_6042_() {
        return new net.minecraft.world.level.dimension.DimensionType(dimension == f_46428_);
    }

    /** The part of the day: 0 at noon, 0.25 at sunset, 0.5 at midnight, 0.75 at sunrise (day time 0). */
    public float m_46942_(float partial) {
        // Linear and counting the partial tick here. Minecraft ignores the partial tick, bends the
        // curve with a cosine so sunset falls near 0.215, and fixes the time in the nether and
        // end.
        double days = (dayTime + partial) / 24000.0 - 0.25;
        return (float) (days - Math.floor(days));
    }

    /** How bright the moon is: full on the first night of the eight-night cycle, dark on the fifth. */
    public float m_46940_() {
        int phase = (int) Math.floorMod(dayTime / 24000L, 8L);
        return Math.abs(4 - phase) / 4.0F;
    }

    public Entity m_6815_(int id) {
        for (Entity entity : entities) {
            if (entity.m_19879_() == id) {
                return entity;
            }
        }
        return null;
    }

    /** The blocks set in this level by position (air is absent), as the game's chunk sync reads them. */
    public java.util.Map<net.minecraft.core.BlockPos, net.minecraft.world.level.block.state.BlockState> blocks() {
        return java.util.Collections.unmodifiableMap(blocks);
    }
}

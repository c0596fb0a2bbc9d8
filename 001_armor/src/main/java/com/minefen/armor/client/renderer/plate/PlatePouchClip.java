/*
 * Wraps another VertexConsumer and stands between a renderer and it, holding each vertex's
 * attributes until m_5752_ ends it. Every fourth vertex closes a quad, which is clipped against a
 * plane given by the plate-space height and cutoff; what is left is passed on to output in quad
 * form. Callers must send vertices in groups of four and set an attribute before ending its
 * vertex, because the pending vertex and the quad list carry over between calls. A position's
 * distance is computed as soon as it is set, using the inverse pose fixed at construction.
 */
package com.minefen.armor.client.renderer.plate;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/// Clips quads against a plane in plate space, dropping the part below a cutoff height that moves
/// with the plate's visibility.
final class PlatePouchClip implements VertexConsumer {
	private final VertexConsumer output;
	private final Matrix4f toPlate;
	private final float cutoff;
	private final List<Vertex> quad = new ArrayList<>(4);
	private Vertex vertex = new Vertex();
	private int[] defaultColor;

	PlatePouchClip(VertexConsumer output, Matrix4f centredPose, float visible) {
		this.output = output;
		this.toPlate = new Matrix4f(centredPose).invert();
		// Geometry is kept where plate-space y is at least the cutoff: visible 0 gives 4/16, 0.5
		// gives 0 and 1 gives -4/16, so more visibility shows more of the plate.
		this.cutoff = (4.0F - (8.0F * visible)) / 16.0F;
	}

	@Override
	public VertexConsumer m_5483_(double x, double y, double z) {
		vertex.x = (float) x;
		vertex.y = (float) y;
		vertex.z = (float) z;
		vertex.distance = new Vector3f(vertex.x, vertex.y, vertex.z).mulPosition(toPlate).y - cutoff;
		return this;
	}

	@Override
	public VertexConsumer m_6122_(int r, int g, int b, int a) {
		vertex.r = r;
		vertex.g = g;
		vertex.b = b;
		vertex.a = a;
		return this;
	}

	@Override
	public VertexConsumer m_7421_(float u, float v) {
		vertex.u = u;
		vertex.v = v;
		return this;
	}

	@Override
	public VertexConsumer m_7122_(int u, int v) {
		vertex.ou = u;
		vertex.ov = v;
		return this;
	}

	@Override
	public VertexConsumer m_7120_(int u, int v) {
		vertex.lu = u;
		vertex.lv = v;
		return this;
	}

	@Override
	public VertexConsumer m_5601_(float x, float y, float z) {
		vertex.nx = x;
		vertex.ny = y;
		vertex.nz = z;
		return this;
	}

	public void m_7404_(int r, int g, int b, int a) {
		// While set, this colour replaces any per-vertex colour when each vertex is finished.
		defaultColor = new int[]{r, g, b, a};
	}

	public void m_141991_() {
		defaultColor = null;
	}

	@Override
	public void m_5752_() {
		if (defaultColor != null) {
			m_6122_(defaultColor[0], defaultColor[1], defaultColor[2], defaultColor[3]);
		}
		quad.add(vertex);
		vertex = new Vertex();
		if (quad.size() != 4) {
			return;
		}

		List<Vertex> polygon = new ArrayList<>(5);
		// Starting from the last vertex closes the loop, so all four edges are tested.
		Vertex previous = quad.get(3);
		for (Vertex current : quad) {
			boolean in = current.distance >= 0.0F;
			boolean wasIn = previous.distance >= 0.0F;
			if (in != wasIn) {
				// The crossing point lies where distance is zero: with previous 0.1 and current
				// -0.3 the factor is 0.25, a quarter of the way from previous.
				polygon.add(previous.lerp(current, previous.distance / (previous.distance - current.distance)));
			}
			if (in) {
				polygon.add(current);
			}
			previous = current;
		}

		// Four vertices still form a quad. Other counts are fanned into triangles, each sent as a
		// quad with its last vertex repeated.
		if (polygon.size() == 4) {
			polygon.forEach(this::emit);
		} else {
			// A single plane leaves 0, 3, 4 or 5 vertices; 3 give one triangle, 5 give three, and
			// an empty polygon emits nothing.
			for (int i = 1; i + 1 < polygon.size(); i++) {
				emit(polygon.get(0));
				emit(polygon.get(i));
				emit(polygon.get(i + 1));
				emit(polygon.get(i + 1));
			}
		}
		// Clearing here starts the next group of four even when nothing was emitted.
		quad.clear();
	}

	private void emit(Vertex v) {
		// Colours are stored as floats so clipped vertices can interpolate them, and are rounded
		// back here.
		output.m_5483_(v.x, v.y, v.z).m_6122_(Math.round(v.r), Math.round(v.g), Math.round(v.b), Math.round(v.a))
				.m_7421_(v.u, v.v).m_7122_(v.ou, v.ov).m_7120_(v.lu, v.lv).m_5601_(v.nx, v.ny, v.nz).m_5752_();
	}

	private static final class Vertex {
		float x;
		float y;
		float z;
		/**
		 * Colour defaults to opaque white when a vertex never receives a colour.
		 */
		float r = 255.0F;
		float g = 255.0F;
		float b = 255.0F;
		float a = 255.0F;
		float u;
		float v;
		float nx;
		float ny;
		float nz;
		float distance;
		int ou;
		int ov;
		int lu;
		int lv;

		Vertex lerp(Vertex other, float f) {
			Vertex n = new Vertex();
			n.x = mix(x, other.x, f);
			n.y = mix(y, other.y, f);
			n.z = mix(z, other.z, f);
			n.r = mix(r, other.r, f);
			n.g = mix(g, other.g, f);
			n.b = mix(b, other.b, f);
			n.a = mix(a, other.a, f);
			n.u = mix(u, other.u, f);
			n.v = mix(v, other.v, f);
			n.nx = mix(nx, other.nx, f);
			n.ny = mix(ny, other.ny, f);
			n.nz = mix(nz, other.nz, f);
			// Overlay and light coordinates are not interpolated; the new vertex takes them from
			// the vertex lerp is called on.
			n.ou = ou;
			n.ov = ov;
			n.lu = lu;
			n.lv = lv;
			return n;
		}

		private static float mix(float from, float to, float t) {
			return from + ((to - from) * t);
		}
	}
}

/*
 * Groups up to three VsiLayer objects as one sub-image. Activation and deactivation cascade to
 * each non-null layer, while the reported layer and byte size come from the first alone.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VsiSubImage;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VsiLayer;

import java.io.IOException;

class VsiCompositeTile implements VsiSubImage {
	private VsiLayer third;
	private VsiLayer second;
	private VsiLayer first;
	private boolean active = false;

	/**
	 * Builds a tile with only the first layer; the other two stay null and are skipped.
	 */
	protected VsiCompositeTile(VsiLayer first) {
		this(first, null, null);
	}

	protected VsiCompositeTile(VsiLayer first, VsiLayer second, VsiLayer third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	public void activate() throws MScopeException, IOException {
		// Activates third, then second, then first, skipping any layer that is null or already
		// active. The flag is set only after all succeed, so an exception leaves it false.
		if (getThird() != null && !getThird().isActive()) {
			getThird().activate();
		}
		if (getSecond() != null && !getSecond().isActive()) {
			getSecond().activate();
		}
		if (getLayer() != null && !getLayer().isActive()) {
			getLayer().activate();
		}
		active = true;
	}

	@Override
	public void deactivate() {
		// Clears the flag first, then deactivates every non-null layer without checking its state.
		active = false;
		if (getThird() != null) {
			getThird().deactivate();
		}
		if (getSecond() != null) {
			getSecond().deactivate();
		}
		if (getLayer() != null) {
			getLayer().deactivate();
		}
	}

	@Override
	public boolean isActive() {
		return active;
	}

	public VsiLayer getThird() {
		return third;
	}

	public VsiLayer getSecond() {
		return second;
	}

	@Override
	public VsiLayer getLayer() {
		return first;
	}

	@Override
	public long getByteSize() throws MScopeException {
		// Uses only the first layer, which must be non-null.
		return first.getDataSize();
	}
}

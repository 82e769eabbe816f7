/*
 * Shows the grid size in a given distance unit in a text field, and is visible only while the grid
 * is shown. Enter parses the text, multiplies it by the unit's factor to get microns, and
 * dispatches setGridSize as the user. Any change to either model calls update, which sets the
 * visibility and rewrites the text from the stored size divided by the factor. The listeners added
 * in the constructor are removed only by destroy.
 */
package com.quatetix.mscope.viewer.component.measurement.grid;

import annotation.actions.ActionSet;
import annotation.actions.ChangeSet;
import annotation.actions.ImageData;
import annotation.actions.MessageBundle;
import annotation.actions.Model;
import annotation.actions.ModelListenerAdapter;
import annotation.actions.ObservableCollection;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.math.DistanceUnit;
import com.quatetix.mscope.viewer.component.measurement.MeasurementAction;
import com.quatetix.mscope.viewer.component.measurement.MeasurementStateParameter;
import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The grid size, shown over the image while the grid is: typing a size (in the unit given) and Enter sets it;
 * 0 is the automatic grid.
 */
public class GridSizeForm extends JPanel implements Disposable {

	private final Model<MeasurementStateParameter> state;
	private final Model<MediaMeasurementParameter> media;
	private final DistanceUnit unit;
	/**
	 * At most three decimals are shown, so a stored 2500 with a factor of 1000 shows as 2.5.
	 */
	private final NumberFormat format = new DecimalFormat("0.###");
	private final JTextField field = new JTextField(6);
	private final ModelListenerAdapter<MeasurementStateParameter> stateListener =
			new ModelListenerAdapter<MeasurementStateParameter>() {
		protected void onModelChanged(Model<MeasurementStateParameter> model, ChangeSet<MeasurementStateParameter> changes) {
			update();
		}
	};
	private final ModelListenerAdapter<MediaMeasurementParameter> mediaListener =
			new ModelListenerAdapter<MediaMeasurementParameter>() {
		protected void onModelChanged(Model<MediaMeasurementParameter> model, ChangeSet<MediaMeasurementParameter> changes) {
			update();
		}
	};

	public GridSizeForm(Model<MeasurementStateParameter> state, Model<MediaMeasurementParameter> media,
			final ActionSet<MeasurementAction> actions, ObservableCollection<ImageData> image, DistanceUnit unit) {
		this.state = state;
		this.media = media;
		this.unit = unit;
		add(new JLabel(MessageBundle.getString("viewer.grid.size", unit)));
		add(field);
		field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					actions.getDispatcher(MeasurementAction.setGridSize).dispatch(
							format.parse(field.getText().trim()).doubleValue() * GridSizeForm.this.unit.factor(), "user");
				} catch (ParseException ignored) {
					// Unparseable input is replaced by the size the model holds.
					update();
				}
			}
		});
		state.addListener(stateListener);
		media.addListener(mediaListener);
		// Brings the visibility and the text in line with the models from the start.
		update();
	}

	private void update() {
		setVisible(state.get(MeasurementStateParameter.showGridParameter));
		field.setText(format.format(media.get(MediaMeasurementParameter.gridSizeParameter) / unit.factor()));
	}

	public void destroy() {
		state.removeListener(stateListener);
		media.removeListener(mediaListener);
	}
}

package swingExt.spinner;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Поле выбора даты и времени по заданному шаблону.
 */
public class DateSpinner extends JSpinner {

    public DateSpinner(String sPattern, Date value) {
        super(new SpinnerDateModel(value, null, null, Calendar.SECOND));
        setEditor(new JSpinner.DateEditor(this, sPattern));
    }
}

/*
 * Dialog that lets the user pick a time interval of the loaded archive and then saves that
 * interval through POI as an Excel or COMTRADE file. Update must be called before each showing. It
 * stores the archive bounds taken from the DataApplet, sets the title for the chosen format,
 * resets both date spinners to those bounds and refills the cursor lists from the graph's time
 * axis. Each end of the interval is chosen by its own radio group (archive bound, cursor or typed
 * date), and a shared listener keeps only the matching input enabled. Pressing Apply turns both
 * ends into nanoseconds, checks them in Validate against the stored bounds, hides the frame and
 * writes the file.
 */
package Data;

import Tools.GeneralLib;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;

import swingExt.spinner.DateSpinner;

/**
 * Cancel and a successful Apply only hide the frame, so the same instance is shown again by
 * calling Update, which refreshes every piece of state the dialog depends on.
 */
public final class FrameConfigExcel extends JInternalFrame {

    /**
     * Spinners hold java.util.Date values in milliseconds, while every other time in this class is
     * in nanoseconds; conversions divide or multiply by 1,000,000.
     */
    private final DateSpinner dateSpinnerStartTime;
    private final DateSpinner dateSpinnerFinishTime;
    private final DataApplet main;

    /**
     * Archive bounds in nanoseconds, cached by Update and used both to fill the spinners and as
     * the allowed range in Validate; they stay 0 until the first Update.
     */
    private long tTimeArchivFirst;
    private long tTimeArchivEnd;
    /**
     * Format chosen by the last Update, one of the two TYPE_FILE constants; Apply uses it to pick
     * the save routine and passes it back to Update when a chosen cursor has gone.
     */
    private int iTypeFile;

    /**
     * Values for iTypeFile; any other value leaves the title unchanged and makes Apply save
     * nothing after validation.
     */
    public final static int TYPE_FILE_EXCEL = 0;
    public final static int TYPE_FILE_COMTRADE = 1;

    public FrameConfigExcel(DataApplet main_) {
        main = main_;
        // Must run first: it creates jPanelStart and jPanelFinish, which the spinners below are
        // added to.
        initComponents();
        iTypeFile = TYPE_FILE_EXCEL;
        long tTimeCurrent = Calendar.getInstance().getTime().getTime();

        // начальное время
        dateSpinnerStartTime = new DateSpinner("dd/MM/yyyy HH:mm:ss.SSS", new Date(0));
        // The placeholder dates (epoch start and the current time) last only until Update sets the
        // archive bounds; the spinner is appended after the radios and combo box, so it sits at
        // the bottom of the vertical panel.
        dateSpinnerStartTime.setAlignmentX(0.1F);
        jPanelStart.add(dateSpinnerStartTime);
        // конечное время
        dateSpinnerFinishTime = new DateSpinner("dd/MM/yyyy HH:mm:ss.SSS", new Date(tTimeCurrent));
        dateSpinnerFinishTime.setAlignmentX(0.1F);
        jPanelFinish.add(dateSpinnerFinishTime);
    }

    /**
     * With no argument the Excel format is used, so Update() and Update(TYPE_FILE_EXCEL) behave
     * the same.
     */
    public void Update(Integer... typeFile) {
        iTypeFile = (typeFile.length > 0 ? typeFile[0] : TYPE_FILE_EXCEL);
        switch (iTypeFile) {
            case TYPE_FILE_EXCEL:
                // заголовок фрейма
                setTitle("Выбор интервала для сохранения в формате excel");
                break;
            case TYPE_FILE_COMTRADE:
                // заголовок фрейма
                setTitle("Выбор интервала для сохранения в формате comtrade");
                break;
        }

        // сохранить время архива
        tTimeArchivFirst = main.GetTimeBegin();
        // Validate and Apply both rely on these two fields, so they must be set before Apply can
        // be pressed.
        tTimeArchivEnd = main.GetTimeEnd();

        // обновить панель с радиокнопками и spinner -ами
        jRadioButtonStateChanged(null);

        // обновить время архива
        jLabelArchiv.setText("Данные от " + GeneralLib.TimeToString(tTimeArchivFirst) + "  до " + GeneralLib.TimeToString(tTimeArchivEnd));

        // обновить время в date-spinner-ах
        dateSpinnerStartTime.setValue(new Date(tTimeArchivFirst / 1000000));
        // Integer division truncates to the millisecond, e.g. an end of 2,000,000,700 ns shows as
        // 2000 ms; Apply maps an unchanged start back to its exact nanosecond bound.
        dateSpinnerFinishTime.setValue(new Date(tTimeArchivEnd / 1000000));

        // получить все курсоры
        CursorsTime cursorsTime = main.GetGraph().axisTime.cursorsTime;
        // With no cursors, any selected cursor radio is moved back to the archive bound, which
        // fires jRadioButtonStateChanged again. The combos are also disabled directly, because the
        // earlier jRadioButtonStateChanged call may have enabled them.
        if (cursorsTime == null || cursorsTime.GetSize() <= 0) {
            // курсоры не установлены
            jComboBoxFirstCursor.setEnabled(false);
            jComboBoxEndCursor.setEnabled(false);
            jRadioButtonFirstCursor.setEnabled(false);
            if (jRadioButtonFirstCursor.isSelected()) {
                jRadioButtonFirstArchiv.setSelected(true);
            }
            jRadioButtonEndCursor.setEnabled(false);
            if (jRadioButtonEndCursor.isSelected()) {
                jRadioButtonEndArchiv.setSelected(true);
            }
        } else {
            // курсоры установлены = показыввание их в комбоBox - ах
            jRadioButtonFirstCursor.setEnabled(true);
            jRadioButtonEndCursor.setEnabled(true);
            // в комбоBox - ax начала
            jComboBoxFirstCursor.removeAllItems();
            for (int i = 0; i < cursorsTime.GetSize(); i++) {
                jComboBoxFirstCursor.addItem(cursorsTime.GetCursor(i));
            }
            // в комбOX - ax конеца
            jComboBoxEndCursor.removeAllItems();
            for (int i = 0; i < cursorsTime.GetSize(); i++) {
                jComboBoxEndCursor.addItem(cursorsTime.GetCursor(i));
            }
        }

    }

    /**
     * Checks run in order and stop at the first failure, which shows its own message: reversed,
     * equal, too short (a span of 1,000,000 ns or less), start before the archive start, end after
     * the archive end. For example, 5,000,000 to 5,800,000 passes the first two checks and fails
     * the third with a span of 800,000. The last two checks use the bounds cached by Update, so
     * Update must have run.
     */
    public boolean Validate(long tTimeFirst, long tTimeEnd) {
        boolean bRes = true;

        if (bRes && tTimeFirst > tTimeEnd) {
            bRes = false;
            GeneralLib.ShowMessage("Время начала больше времени окончания!", "Ошибка задания интервала", JOptionPane.ERROR_MESSAGE);
        }
        if (bRes && tTimeFirst == tTimeEnd) {
            bRes = false;
            GeneralLib.ShowMessage("Время начала равно времени окончания!", "Ошибка задания интервала", JOptionPane.ERROR_MESSAGE);
        }
        if (bRes && (tTimeEnd - tTimeFirst) <= 1000000) {
            bRes = false;
            GeneralLib.ShowMessage("Интервал меньше 1мс!", "Ошибка задания интервала", JOptionPane.ERROR_MESSAGE);
        }
        if (bRes && tTimeFirst < tTimeArchivFirst) {
            bRes = false;
            GeneralLib.ShowMessage("Время начала меньше найденного!", "Ошибка задания интервала", JOptionPane.ERROR_MESSAGE);
        }
        if (bRes && tTimeEnd > tTimeArchivEnd) {
            bRes = false;
            GeneralLib.ShowMessage("Время окончания больше найденного!", "Ошибка задания интервала", JOptionPane.ERROR_MESSAGE);
        }

        return bRes;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroupFirst = new javax.swing.ButtonGroup();
        buttonGroupEnd = new javax.swing.ButtonGroup();
        filler1 = new javax.swing.Box.Filler(new Dimension(0, 5), new Dimension(0, 5), new Dimension(32767, 5));
        jLabelArchiv = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanelSelect = new javax.swing.JPanel();
        jPanelStart = new javax.swing.JPanel();
        jRadioButtonFirstArchiv = new javax.swing.JRadioButton();
        jRadioButtonFirstCursor = new javax.swing.JRadioButton();
        jComboBoxFirstCursor = new javax.swing.JComboBox<>();
        jRadioButtonFirstSelect = new javax.swing.JRadioButton();
        jPanelFinish = new javax.swing.JPanel();
        jRadioButtonEndArchiv = new javax.swing.JRadioButton();
        jRadioButtonEndCursor = new javax.swing.JRadioButton();
        jComboBoxEndCursor = new javax.swing.JComboBox<>();
        jRadioButtonEndSelect = new javax.swing.JRadioButton();
        jPanel1 = new javax.swing.JPanel();
        jButtonApply = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        setClosable(true);
        setTitle("Выбор интервала для сохранения");
        setDoubleBuffered(true);
        setInheritsPopupMenu(true);
        setMinimumSize(new java.awt.Dimension(526, 300));
        setPreferredSize(null);
        // A vetoed selection is swallowed, so construction continues with the frame unselected.
        try {
            setSelected(true);
        } catch (java.beans.PropertyVetoException e1) {
        }
        setVisible(true);
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

        filler1.setName("filler1"); // NOI18N
        getContentPane().add(filler1);

        jLabelArchiv.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelArchiv.setText("Данные от ... до ...");
        jLabelArchiv.setAlignmentX(Component.CENTER_ALIGNMENT);
        jLabelArchiv.setDoubleBuffered(true);
        jLabelArchiv.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jLabelArchiv.setName("jLabelArchiv"); // NOI18N
        jLabelArchiv.setOpaque(true);
        getContentPane().add(jLabelArchiv);

        jSeparator1.setMaximumSize(new java.awt.Dimension(32767, 5));
        jSeparator1.setMinimumSize(new java.awt.Dimension(50, 5));
        jSeparator1.setName("jSeparator1"); // NOI18N
        jSeparator1.setPreferredSize(new java.awt.Dimension(50, 5));
        getContentPane().add(jSeparator1);

        jPanelSelect.setMaximumSize(new java.awt.Dimension(600, 400));
        jPanelSelect.setMinimumSize(new java.awt.Dimension(416, 180));
        jPanelSelect.setName("jPanelSelect"); // NOI18N
        jPanelSelect.setLayout(new javax.swing.BoxLayout(jPanelSelect, javax.swing.BoxLayout.X_AXIS));

        jPanelStart.setBorder(javax.swing.BorderFactory.createTitledBorder("Начало"));
        jPanelStart.setAlignmentX(Component.CENTER_ALIGNMENT);
        jPanelStart.setMaximumSize(new java.awt.Dimension(300, 400));
        jPanelStart.setMinimumSize(new java.awt.Dimension(250, 180));
        jPanelStart.setName("jPanelStart"); // NOI18N
        jPanelStart.setPreferredSize(new java.awt.Dimension(250, 200));
        jPanelStart.setLayout(new javax.swing.BoxLayout(jPanelStart, javax.swing.BoxLayout.Y_AXIS));

        // Each side has its own ButtonGroup, so start and end choices are independent; the archive
        // bound is the default for both.
        buttonGroupFirst.add(jRadioButtonFirstArchiv);
        jRadioButtonFirstArchiv.setSelected(true);
        jRadioButtonFirstArchiv.setText("загруженное");
        jRadioButtonFirstArchiv.setName("jRadioButtonFirstArchiv"); // NOI18N
        // Every radio in both groups shares one listener, which recomputes the enabled state of
        // all four inputs from the current selections.
        jRadioButtonFirstArchiv.addChangeListener(evt -> jRadioButtonStateChanged(evt));
        jPanelStart.add(jRadioButtonFirstArchiv);

        buttonGroupFirst.add(jRadioButtonFirstCursor);
        jRadioButtonFirstCursor.setText("курсор");
        jRadioButtonFirstCursor.setName("jRadioButtonFirstCursor"); // NOI18N
        jRadioButtonFirstCursor.addChangeListener(this::jRadioButtonStateChanged);
        jPanelStart.add(jRadioButtonFirstCursor);

        jComboBoxFirstCursor.setMaximumRowCount(10);
        jComboBoxFirstCursor.setActionCommand("comboBoxFirst");
        jComboBoxFirstCursor.setAlignmentX(0.1F);
        // Stays disabled until its cursor radio is selected.
        jComboBoxFirstCursor.setEnabled(false);
        jComboBoxFirstCursor.setMinimumSize(new java.awt.Dimension(35, 30));
        jComboBoxFirstCursor.setName("jComboBoxFirstCursor"); // NOI18N
        jComboBoxFirstCursor.setPreferredSize(new java.awt.Dimension(35, 30));
        jPanelStart.add(jComboBoxFirstCursor);

        buttonGroupFirst.add(jRadioButtonFirstSelect);
        jRadioButtonFirstSelect.setText("установить");
        jRadioButtonFirstSelect.setName("jRadioButtonFirstSelect"); // NOI18N
        jRadioButtonFirstSelect.addChangeListener(this::jRadioButtonStateChanged);
        jPanelStart.add(jRadioButtonFirstSelect);

        jPanelSelect.add(jPanelStart);

        jPanelFinish.setBorder(javax.swing.BorderFactory.createTitledBorder("Окончание"));
        jPanelFinish.setAlignmentX(Component.CENTER_ALIGNMENT);
        jPanelFinish.setMaximumSize(new java.awt.Dimension(300, 400));
        jPanelFinish.setMinimumSize(new java.awt.Dimension(250, 180));
        jPanelFinish.setName("jPanelFinish"); // NOI18N
        jPanelFinish.setPreferredSize(new java.awt.Dimension(250, 200));
        jPanelFinish.setLayout(new javax.swing.BoxLayout(jPanelFinish, javax.swing.BoxLayout.Y_AXIS));

        buttonGroupEnd.add(jRadioButtonEndArchiv);
        jRadioButtonEndArchiv.setSelected(true);
        jRadioButtonEndArchiv.setText("загруженное");
        jRadioButtonEndArchiv.setName("jRadioButtonEndArchiv"); // NOI18N
        jRadioButtonEndArchiv.addChangeListener(this::jRadioButtonStateChanged);
        jPanelFinish.add(jRadioButtonEndArchiv);

        buttonGroupEnd.add(jRadioButtonEndCursor);
        jRadioButtonEndCursor.setText("курсор");
        jRadioButtonEndCursor.setName("jRadioButtonEndCursor"); // NOI18N
        jRadioButtonEndCursor.addChangeListener(this::jRadioButtonStateChanged);
        jPanelFinish.add(jRadioButtonEndCursor);

        jComboBoxEndCursor.setMaximumRowCount(10);
        jComboBoxEndCursor.setActionCommand("comboBoxFirst");
        jComboBoxEndCursor.setAlignmentX(0.1F);
        jComboBoxEndCursor.setEnabled(false);
        jComboBoxEndCursor.setMinimumSize(new java.awt.Dimension(35, 30));
        jComboBoxEndCursor.setName("jComboBoxEndCursor"); // NOI18N
        jComboBoxEndCursor.setPreferredSize(new java.awt.Dimension(35, 30));
        jPanelFinish.add(jComboBoxEndCursor);

        buttonGroupEnd.add(jRadioButtonEndSelect);
        jRadioButtonEndSelect.setText("установить");
        jRadioButtonEndSelect.setName("jRadioButtonEndSelect"); // NOI18N
        jRadioButtonEndSelect.addChangeListener(this::jRadioButtonStateChanged);
        jPanelFinish.add(jRadioButtonEndSelect);

        jPanelSelect.add(jPanelFinish);

        getContentPane().add(jPanelSelect);

        jPanel1.setAlignmentY(0.5F);
        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setOpaque(false);
        jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.LINE_AXIS));

        jButtonApply.setText("Применить");
        jButtonApply.setAlignmentX(Component.CENTER_ALIGNMENT);
        jButtonApply.setMaximumSize(new java.awt.Dimension(110, 35));
        jButtonApply.setMinimumSize(new java.awt.Dimension(110, 35));
        jButtonApply.setName("jButtonApply"); // NOI18N
        jButtonApply.setPreferredSize(null);
        // Reacts to a mouse press rather than an action event, so it fires as soon as the button
        // goes down and is not triggered from the keyboard.
        jButtonApply.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jButtonApplyMousePressed(evt);
            }
        });
        jPanel1.add(jButtonApply);

        jButtonCancel.setText("Отмена");
        jButtonCancel.setAlignmentX(Component.CENTER_ALIGNMENT);
        jButtonCancel.setMaximumSize(new java.awt.Dimension(110, 35));
        jButtonCancel.setMinimumSize(new java.awt.Dimension(110, 35));
        jButtonCancel.setName("jButtonCancel"); // NOI18N
        jButtonCancel.setPreferredSize(null);
        jButtonCancel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jButtonCancelMousePressed(evt);
            }
        });
        jPanel1.add(jButtonCancel);

        getContentPane().add(jPanel1);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Only hides the frame; the cached bounds and selections stay until the next Update.
     */
    private void jButtonCancelMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jButtonCancelMousePressed
        setVisible(false);
    }//GEN-LAST:event_jButtonCancelMousePressed

    private void jButtonApplyMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jButtonApplyMousePressed
        // начальное время
        long tTimeFirst;
        if (jRadioButtonFirstSelect.isSelected()) {
            // по date spinner (ms); the ms that holds the archive start stands for the start itself
            long tTimeMS = ((Date) dateSpinnerStartTime.getValue()).getTime();
            // Example: an archive start of 1,500,000,700 ns shows as 1500 ms. Leaving the spinner
            // at 1500 yields 1,500,000,700, whereas plain scaling would give 1,500,000,000 and
            // fail Validate's start check.
            tTimeFirst = (tTimeMS == tTimeArchivFirst / 1000000 ? tTimeArchivFirst : tTimeMS * 1000000); // ns
        } else if (jRadioButtonFirstCursor.isSelected()) {
            // по курсору
            if (jComboBoxFirstCursor.getSelectedItem() == null || !(jComboBoxFirstCursor.getSelectedItem() instanceof CursorTime)) {
                // Reached when the combo is empty or its item is not a CursorTime; Update rebuilds
                // the lists and Apply stops without saving.
                GeneralLib.ShowMessage("Выбранный курсор уже удален", "Ошибка", JOptionPane.ERROR_MESSAGE);
                Update(iTypeFile);
                return;
            }
            // The cursor's time is used without conversion and compared directly with the
            // nanosecond bounds in Validate.
            tTimeFirst = ((CursorTime) jComboBoxFirstCursor.getSelectedItem()).GetTime();
        } else {
            // по archive
            tTimeFirst = tTimeArchivFirst;
        }
        // конечное время
        long tTimeEnd;
        // No mapping back is needed here: truncating the end to the millisecond only moves it
        // down. For example, 2,000,000,700 becomes 2,000,000,000, which still lies within the
        // archive end.
        if (jRadioButtonEndSelect.isSelected()) {
            // по date spinner
            tTimeEnd = ((Date) dateSpinnerFinishTime.getValue()).getTime() * 1000000; // ns
        } else if (jRadioButtonEndCursor.isSelected()) {
            // по курсору
            if (jComboBoxEndCursor.getSelectedItem() == null || !(jComboBoxEndCursor.getSelectedItem() instanceof CursorTime)) {
                GeneralLib.ShowMessage("Выбранный курсор уже удален", "Ошибка", JOptionPane.ERROR_MESSAGE);
                Update(iTypeFile);
                return;
            }
            tTimeEnd = ((CursorTime) jComboBoxEndCursor.getSelectedItem()).GetTime();
        } else {
            // по archive
            tTimeEnd = tTimeArchivEnd;
        }
        // The wait cursor covers validation and saving; it is reset to DataApplet.DEF_CURSOR on
        // both the rejected and the saving path.
        main.SetCursor(Cursor.WAIT_CURSOR);
        if (Validate(tTimeFirst, tTimeEnd)) {

            System.out.println("SAVE tmBegin=" + GeneralLib.TimeToString(tTimeFirst));
            System.out.println("SAVE tmEnd  =" + GeneralLib.TimeToString(tTimeEnd));

            // The frame is hidden before the save starts, so it is already gone while the file is
            // written.
            setVisible(false);
            // запись в файл выбранного формата
            try {
                // An iTypeFile other than the two constants matches no case, and nothing is saved.
                switch (iTypeFile) {
                    case TYPE_FILE_EXCEL:
                        POI.saveExcel(main, tTimeFirst, tTimeEnd);
                        break;
                    case TYPE_FILE_COMTRADE:
                        POI.saveComtrade(main, tTimeFirst, tTimeEnd);
                        break;
                }
            } catch (IllegalAccessException | IllegalArgumentException | NoSuchMethodException | InvocationTargetException ex) {
                // Only these reflection-related exceptions are caught here; the message shows
                // their localized text.
                GeneralLib.ShowMessage("Ошибка записи в файл:\n" + ex.getLocalizedMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
            }
        }
        main.SetCursor(DataApplet.DEF_CURSOR);
    }//GEN-LAST:event_jButtonApplyMousePressed

    /**
     * The event is ignored, so Update can call this with null to bring the inputs in line; each
     * spinner and combo is enabled only while its own radio is selected.
     */
    private void jRadioButtonStateChanged(ChangeEvent evt) {//GEN-FIRST:event_jRadioButtonStateChanged
        dateSpinnerStartTime.setEnabled(jRadioButtonFirstSelect.isSelected());
        dateSpinnerFinishTime.setEnabled(jRadioButtonEndSelect.isSelected());
        jComboBoxFirstCursor.setEnabled(jRadioButtonFirstCursor.isSelected());
        jComboBoxEndCursor.setEnabled(jRadioButtonEndCursor.isSelected());
    }//GEN-LAST:event_jRadioButtonStateChanged


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroupEnd;
    private javax.swing.ButtonGroup buttonGroupFirst;
    private javax.swing.Box.Filler filler1;
    private javax.swing.JButton jButtonApply;
    private javax.swing.JButton jButtonCancel;
    /**
     * Raw-typed combos that hold the CursorTime objects added by Update; Apply checks the item
     * type before casting.
     */
    private javax.swing.JComboBox jComboBoxEndCursor;
    private javax.swing.JComboBox jComboBoxFirstCursor;
    private javax.swing.JLabel jLabelArchiv;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanelFinish;
    private javax.swing.JPanel jPanelSelect;
    private javax.swing.JPanel jPanelStart;
    private javax.swing.JRadioButton jRadioButtonEndArchiv;
    private javax.swing.JRadioButton jRadioButtonEndCursor;
    private javax.swing.JRadioButton jRadioButtonEndSelect;
    private javax.swing.JRadioButton jRadioButtonFirstArchiv;
    private javax.swing.JRadioButton jRadioButtonFirstCursor;
    private javax.swing.JRadioButton jRadioButtonFirstSelect;
    private javax.swing.JSeparator jSeparator1;
    // End of variables declaration//GEN-END:variables
}

/*
 * Internal dialog that lets the user pick which time range of archive data to load. The range is
 * either an explicit begin/end interval or a fixed recent period ending now. Update must run
 * first: it stores the archive's first and last timestamps, shows them, seeds the two date
 * spinners and resets the radio buttons to the recent-period mode. Apply turns the selection into
 * begin and end times, checks an explicit interval with Validate and writes the result into the
 * parent view's configuration. It then calls ReadDir, which reloads the archive on a background
 * thread and refreshes the parent's panels. Archive timestamps are held as milliseconds times
 * 1000000 (nanosecond units), while the spinners work in milliseconds.
 */
package Archiv;

import Data.DataApplet;
import Tools.GeneralLib;

import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import swingExt.spinner.DateSpinner;

public final class FrameConfigInterval extends javax.swing.JInternalFrame
{

    /**
     * Spinner for an explicit begin time; it is visible only while the "select" begin option is
     * picked in interval mode.
     */
    private final DateSpinner m_dateSpinnerTimeBegin;
    private final DateSpinner m_dateSpinnerTimeEnd;
    /**
     * Parent view whose configuration, graph and panels are changed by Apply and ReadDir; it is
     * dereferenced without checks, so it must not be null.
     */
    private final ArchivView m_archivView;//основное окно программы
    /**
     * First timestamp found in the archive, in nanosecond units; it stays zero until Update is
     * called.
     */
    private long m_lTimeBegin;//tmFirst
    /**
     * Last archive timestamp, in the same units as m_lTimeBegin.
     */
    private long m_lTimeEnd;//tmEnd

    public FrameConfigInterval (ArchivView archivView)
    {
        m_archivView = archivView; //get parent window

        // initComponents must run before the layout lines below, because it creates jPanelBegin
        // and jPanelEnd and gives them a BoxLayout that these lines replace.
        initComponents();

        // Current wall-clock time in milliseconds, used only as the end spinner's starting value.
        final long tTimeCurrent = Calendar.getInstance().getTimeInMillis();

        // One-column grid with any number of rows, so the two radio buttons and then the spinner
        // stack vertically in the order they were added.
        jPanelBegin.setLayout(new GridLayout(0, 1));
        // Starts at the epoch (Date 0); Update overwrites it with the archive's first time.
        m_dateSpinnerTimeBegin = new DateSpinner("dd/MM/yyyy HH:mm:ss",
                                                 new java.util.Date(0));
        jPanelBegin.add(m_dateSpinnerTimeBegin);

        jPanelEnd.setLayout(new GridLayout(0, 1));
        // Starts at the current time; Update overwrites it with the archive's last time.
        m_dateSpinnerTimeEnd = new DateSpinner("dd/MM/yyyy HH:mm:ss",
                                               new java.util.Date(tTimeCurrent));
        jPanelEnd.add(m_dateSpinnerTimeEnd);
    }

    /**
     * Stores the archive bounds in nanosecond units. Validate checks against these bounds, and the
     * "archive" begin/end options use them directly. Example: lTimeFirst = 1500000000000000000
     * appears in the begin spinner as Date(1500000000000).
     */
    public void Update (long lTimeFirst, long lTimeEnd)
    {
        m_lTimeBegin = lTimeFirst;
        m_lTimeEnd = lTimeEnd;

        jLabelArchiv.setText("Данные в архиве: "
                             + GeneralLib.TimeToString(m_lTimeBegin, "dd/MM/yyyy HH:mm:ss")
                             + " - "
                             + GeneralLib.TimeToString(m_lTimeEnd, "dd/MM/yyyy HH:mm:ss"));

        // Dividing by 1000000 turns nanosecond units into the milliseconds Date expects, and any
        // sub-millisecond part is dropped.
        m_dateSpinnerTimeBegin.setValue(new java.util.Date(m_lTimeBegin / 1000000L));
        m_dateSpinnerTimeEnd.setValue(new java.util.Date(m_lTimeEnd / 1000000L));

        // Resets the dialog to recent-period mode with both bounds taken from the archive. When a
        // selection actually changes, the change listeners hide the spinners and disable the
        // interval controls.
        jRadioButtonTimeLast.setSelected(true);
        jRadioButtonFirstArchiv.setSelected(true);
        jRadioButtonEndArchiv.setSelected(true);
    }

    /**
     * считать данные
     */
    public void ReadDir ()
    {
        // The read runs on a new thread, so the calling event handler returns at once. Repainting
        // and trend updates are paused until the end of this block.
        final Thread threadRead = new Thread(() ->
        {
            m_archivView.GetGraph().RepaintStop();
            m_archivView.SetRunTrend(false);

            //Считываем данные с диска
            try
            {
                // If the read throws InterruptedException, the error is logged and shown to the
                // user together with the archive directory, and the refresh steps below still run.
                m_archivView.ReadDir();
            }
            catch (InterruptedException ex)
            {
                Logger.getLogger(FrameConfigInterval.class.getName()).log(Level.SEVERE,
                                                                          null,
                                                                          ex);
                GeneralLib.ShowMessage("Ошибка чтения архива на "
                                       + m_archivView.m_sArchivDir + "\n"
                                       + ex.getMessage(), "Ошибка",
                                       JOptionPane.ERROR_MESSAGE);
            }
            // Refreshes the visible-data panel and the legend from the newly read data, then
            // resumes trend mode and repainting and restores the default cursor. These steps run
            // after a normal return or a caught InterruptedException; any other exception from the
            // read ends the thread before them.
            m_archivView.jPanelVisibleData.UpdateData();
            m_archivView.jPanelLegend.UpdateData();
            m_archivView.jPanelVisibleData.UpdateData();
            m_archivView.SetRunTrend(true);
            m_archivView.GetGraph().RepaintStart();
            m_archivView.SetCursor(DataApplet.DEF_CURSOR);
        });
        threadRead.start();
    }

    /**
     * Checks an explicit interval, in nanosecond units, against itself and against the archive
     * bounds from Update. The first failed rule shows an error dialog and clears bRes, which skips
     * every later rule, so at most one message appears; true is returned only when all rules pass.
     */
    public boolean Validate (long lTimeBegin, long lTimeEnd)
    {
        boolean bRes = true;

        if (bRes && lTimeBegin > lTimeEnd)
        {
            bRes = false;
            GeneralLib.ShowMessage("Время начала больше времени окончания!",
                                   "Ошибка задания интервала",
                                   JOptionPane.ERROR_MESSAGE);
        }

        if (bRes && lTimeBegin == lTimeEnd)
        {
            bRes = false;
            GeneralLib.ShowMessage("Время начала равно времени окончания!",
                                   "Ошибка задания интервала",
                                   JOptionPane.ERROR_MESSAGE);
        }

        // 1000000L * 1000 is one second in nanosecond units. Example: begin 0 and end 500000000
        // (half a second) is rejected here.
        if (bRes && lTimeEnd - lTimeBegin < 1000000L * 1000)
        {
            bRes = false;
            GeneralLib.ShowMessage("Интервал меньше 1 секунды!",
                                   "Ошибка задания интервала",
                                   JOptionPane.ERROR_MESSAGE);
        }

        // A begin time less than one second before the archive's first time is accepted, and a gap
        // of one second or more is rejected. Example: m_lTimeBegin = 5000000000 and lTimeBegin =
        // 4000000000 differ by 1000000000, so the check fails. A spinner value round-tripped from
        // Update loses only its sub-millisecond part, which stays within this slack.
        if (bRes && m_lTimeBegin - lTimeBegin >= 1000000L * 1000)
        {
            bRes = false;
            GeneralLib.ShowMessage("Время начала меньше найденного!",
                                   "Ошибка задания интервала",
                                   JOptionPane.ERROR_MESSAGE);
        }

        //Время окончания
        if (bRes && lTimeEnd - m_lTimeEnd >= 1000000L * 1000)
        {
            // Same rule at the other end: an end time one second or more past the archive's last
            // time is rejected.
            bRes = false;
            GeneralLib.ShowMessage("Время окончания больше найденного!",
                                   "Ошибка задания интервала",
                                   JOptionPane.ERROR_MESSAGE);
        }

        return bRes;
    }

    /**
     * Builds the form with a header label at the top, the interval panel with begin and end option
     * columns in the center, the recent-period panel on the right and Apply/Cancel at the bottom.
     * All texts come from the Archiv/Bundle resource bundle, and the frame is made visible and
     * selected here, during construction.
     */
    private void initComponents ()//GEN-BEGIN:initComponents
    {
        buttonGroupFirst = new javax.swing.ButtonGroup();
        buttonGroupEnd = new javax.swing.ButtonGroup();
        buttonGroupTime = new javax.swing.ButtonGroup();
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 5),
                                             new java.awt.Dimension(0, 5),
                                             new java.awt.Dimension(32767, 5));
        jLabelArchiv = new javax.swing.JLabel();
        jPanelSelectTimeDiff = new javax.swing.JPanel();
        jPanelBegin = new javax.swing.JPanel();
        jRadioButtonFirstArchiv = new javax.swing.JRadioButton();
        jRadioButtonFirstSelect = new javax.swing.JRadioButton();
        jPanelEnd = new javax.swing.JPanel();
        jRadioButtonEndArchiv = new javax.swing.JRadioButton();
        jRadioButtonEndSelect = new javax.swing.JRadioButton();
        jRadioButtonTimeDiff = new javax.swing.JRadioButton();
        jPanel1 = new javax.swing.JPanel();
        jButtonApply = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jPanelSelect1 = new javax.swing.JPanel();
        jRadioButtonTimeLast = new javax.swing.JRadioButton();
        jComboBoxTimeLast = new javax.swing.JComboBox<>();
        jCheckBoxTrend = new javax.swing.JCheckBox();

//======== this =========

        setClosable(true);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("Archiv/Bundle");
        setTitle(bundle.getString("FrameConfigInterval.title"));
        setDoubleBuffered(true);
        setInheritsPopupMenu(true);
        // Layer 1 puts the frame above frames on the default layer 0 of a JDesktopPane.
        setLayer(1);
        setMaximumSize(new java.awt.Dimension(428, 200));
        setMinimumSize(new java.awt.Dimension(428, 200));
        setOpaque(true);
        setPreferredSize(new java.awt.Dimension(561, 250));
        try
        {
            // A listener can veto the selection; the veto is only printed and construction
            // continues.
            setSelected(true);
        }
        catch (java.beans.PropertyVetoException e1)
        {
            e1.printStackTrace();
        }
        setVisible(true);
        //======== filler1 ========
        filler1.setName("filler1");
        getContentPane().add(filler1, java.awt.BorderLayout.CENTER);

        //---- jLabelArchiv ----
        jLabelArchiv.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelArchiv.setText(bundle.getString("FrameConfigInterval.jLabelArchiv.text"));
        jLabelArchiv.setAlignmentX(0.5F);
        jLabelArchiv.setDoubleBuffered(true);
        jLabelArchiv.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jLabelArchiv.setName("jLabelArchiv");
        jLabelArchiv.setOpaque(true);
        getContentPane().add(jLabelArchiv, java.awt.BorderLayout.PAGE_START);

        //======== jPanelSelectTimeDiff ========
        jPanelSelectTimeDiff.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("FrameConfigInterval.jPanelSelectTimeDiff.border.title")));
        jPanelSelectTimeDiff.setName("jPanelSelectTimeDiff");
        jPanelSelectTimeDiff.setLayout(new java.awt.BorderLayout());

        //======== jPanelBegin ========
        jPanelBegin.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("FrameConfigInterval.jPanelBegin.border.title")));
        jPanelBegin.setMaximumSize(new java.awt.Dimension(200, 160));
        jPanelBegin.setMinimumSize(new java.awt.Dimension(200, 120));
        jPanelBegin.setName("jPanelBegin");
        jPanelBegin.setOpaque(false);
        jPanelBegin.setPreferredSize(new java.awt.Dimension(180, 160));
        jPanelBegin.setLayout(new javax.swing.BoxLayout(jPanelBegin, javax.swing.BoxLayout.Y_AXIS));

        //---- jRadioButtonFirstArchiv ----
        buttonGroupFirst.add(jRadioButtonFirstArchiv);
        // Part of buttonGroupFirst, so the archive begin option and the chosen begin option
        // exclude each other.
        jRadioButtonFirstArchiv.setText(bundle.getString("FrameConfigInterval.jRadioButtonFirstArchiv.text"));
        jRadioButtonFirstArchiv.setName("jRadioButtonFirstArchiv");
        // Every begin/end option shares jRadioButtonStateChanged, which shows a spinner only while
        // its "select" option is picked.
        jRadioButtonFirstArchiv.addChangeListener(new javax.swing.event.ChangeListener()
        {
            @Override
            public void stateChanged (javax.swing.event.ChangeEvent evt)
            {
                jRadioButtonStateChanged(evt);
            }
        });
        jRadioButtonFirstArchiv.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed (java.awt.event.ActionEvent evt)
            {
                jRadioButtonFirstArchivActionPerformed(evt);
            }
        });

        jPanelBegin.add(jRadioButtonFirstArchiv);

        //---- jRadioButtonFirstSelect ----
        buttonGroupFirst.add(jRadioButtonFirstSelect);
        jRadioButtonFirstSelect.setText(bundle.getString("FrameConfigInterval.jRadioButtonFirstSelect.text"));
        jRadioButtonFirstSelect.setName("jRadioButtonFirstSelect");
        jRadioButtonFirstSelect.addChangeListener(new javax.swing.event.ChangeListener()
        {
            @Override
            public void stateChanged (javax.swing.event.ChangeEvent evt)
            {
                jRadioButtonStateChanged(evt);
            }
        });

        jPanelBegin.add(jRadioButtonFirstSelect);

        jPanelSelectTimeDiff.add(jPanelBegin, java.awt.BorderLayout.WEST);

        //======== jPanelEnd ========
        jPanelEnd.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("FrameConfigInterval.jPanelEnd.border.title")));
        jPanelEnd.setMaximumSize(new java.awt.Dimension(200, 160));
        jPanelEnd.setMinimumSize(new java.awt.Dimension(200, 120));
        jPanelEnd.setName("jPanelEnd");
        jPanelEnd.setPreferredSize(new java.awt.Dimension(180, 160));
        jPanelEnd.setLayout(new javax.swing.BoxLayout(jPanelEnd, javax.swing.BoxLayout.Y_AXIS));

        //---- jRadioButtonEndArchiv ----
        buttonGroupEnd.add(jRadioButtonEndArchiv);
        jRadioButtonEndArchiv.setText(bundle.getString("FrameConfigInterval.jRadioButtonEndArchiv.text"));
        jRadioButtonEndArchiv.setName("jRadioButtonEndArchiv");
        jRadioButtonEndArchiv.addChangeListener(new javax.swing.event.ChangeListener()
        {
            @Override
            public void stateChanged (javax.swing.event.ChangeEvent evt)
            {
                jRadioButtonStateChanged(evt);
            }
        });

        jPanelEnd.add(jRadioButtonEndArchiv);

        //---- jRadioButtonEndSelect ----
        buttonGroupEnd.add(jRadioButtonEndSelect);
        jRadioButtonEndSelect.setText(bundle.getString("FrameConfigInterval.jRadioButtonEndSelect.text"));
        jRadioButtonEndSelect.setName("jRadioButtonEndSelect");
        jRadioButtonEndSelect.addChangeListener(new javax.swing.event.ChangeListener()
        {
            @Override
            public void stateChanged (javax.swing.event.ChangeEvent evt)
            {
                jRadioButtonStateChanged(evt);
            }
        });

        jPanelEnd.add(jRadioButtonEndSelect);

        jPanelSelectTimeDiff.add(jPanelEnd, java.awt.BorderLayout.EAST);

        //---- jRadioButtonTimeDiff ----
        buttonGroupTime.add(jRadioButtonTimeDiff);
        // jRadioButtonTimeDiff and jRadioButtonTimeLast share buttonGroupTime and the same change
        // handler, which enables the controls of whichever mode is picked.
        jRadioButtonTimeDiff.setText(bundle.getString("FrameConfigInterval.jRadioButtonTimeDiff.label"));
        jRadioButtonTimeDiff.setName("jRadioButtonTimeDiff");
        jRadioButtonTimeDiff.addChangeListener(new javax.swing.event.ChangeListener()
        {
            @Override
            public void stateChanged (javax.swing.event.ChangeEvent evt)
            {
                jRadioButtonTimeDiffStateChanged(evt);
            }
        });

        jPanelSelectTimeDiff.add(jRadioButtonTimeDiff, java.awt.BorderLayout.PAGE_START);

        getContentPane().add(jPanelSelectTimeDiff, java.awt.BorderLayout.CENTER);

        //======== jPanel1 ========
        jPanel1.setName("jPanel1");

        //---- jButtonApply ----
        jButtonApply.setText(bundle.getString("FrameConfigInterval.jButtonApply.text"));
        jButtonApply.setAlignmentX(0.5F);
        jButtonApply.setName("jButtonApply");
        // Apply and Cancel react to mousePressed rather than to an action event. They fire when
        // the mouse button goes down, and activating the button from the keyboard does not reach
        // these handlers.
        jButtonApply.addMouseListener(new java.awt.event.MouseAdapter()
        {
            @Override
            public void mousePressed (java.awt.event.MouseEvent e)
            {
                jButtonApplyMousePressed(e);
            }
        });

        jPanel1.add(jButtonApply);

        //---- jButtonCancel ----
        jButtonCancel.setText(bundle.getString("FrameConfigInterval.jButtonCancel.text"));
        jButtonCancel.setAlignmentX(0.5F);
        jButtonCancel.setName("jButtonCancel");
        jButtonCancel.addMouseListener(new java.awt.event.MouseAdapter()
        {
            @Override
            public void mousePressed (java.awt.event.MouseEvent e)
            {
                jButtonCancelMousePressed(e);
            }
        });

        jPanel1.add(jButtonCancel);

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

        //======== jPanelSelect1 ========
        jPanelSelect1.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("FrameConfigInterval.jPanelSelect1.border.title")));
        jPanelSelect1.setName("jPanelSelect1");
        jPanelSelect1.setLayout(new java.awt.BorderLayout());

        //---- jRadioButtonTimeLast ----
        buttonGroupTime.add(jRadioButtonTimeLast);
        jRadioButtonTimeLast.setText(bundle.getString("FrameConfigInterval.jRadioButton2.text"));
        jRadioButtonTimeLast.setName("jRadioButtonTimeLast");
        jRadioButtonTimeLast.addChangeListener(new javax.swing.event.ChangeListener()
        {
            @Override
            public void stateChanged (javax.swing.event.ChangeEvent evt)
            {
                jRadioButtonTimeDiffStateChanged(evt);
            }
        });
        jRadioButtonTimeLast.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed (java.awt.event.ActionEvent evt)
            {
                jRadioButtonTimeLastActionPerformed(evt);
            }
        });

        jPanelSelect1.add(jRadioButtonTimeLast, java.awt.BorderLayout.PAGE_START);

        //---- jComboBoxTimeLast ----
        jComboBoxTimeLast.setMaximumRowCount(10);
        // The order of these entries must match the case indices in jButtonApplyMousePressed,
        // which turn the selected index into minutes.
        jComboBoxTimeLast.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]
        {
              "15 минут",
              "30 минут",
              "1 час",
              "2 часа",
              "4 часа",
              "12 часов",
              "сутки",
              "2 суток",
              "4 суток",
              "неделю",
              "30 суток"
        }));
        jComboBoxTimeLast.setMaximumSize(new java.awt.Dimension(100, 100));
        jComboBoxTimeLast.setName("jComboBoxTimeLast");
        jPanelSelect1.add(jComboBoxTimeLast, java.awt.BorderLayout.CENTER);

        //---- jCheckBoxTrend ----
        jCheckBoxTrend.setText(bundle.getString("FrameConfigInterval.jCheckBoxTrend.text"));
        jCheckBoxTrend.setName("jCheckBoxTrend");
        jPanelSelect1.add(jCheckBoxTrend, java.awt.BorderLayout.PAGE_END);

        getContentPane().add(jPanelSelect1, java.awt.BorderLayout.LINE_END);
        jPanelSelect1.getAccessibleContext().setAccessibleName(bundle.getString("FrameConfigInterval.jPanelSelect1.AccessibleContext.accessibleName"));
        getAccessibleContext().setAccessibleDescription(bundle.getString("FrameConfigInterval.AccessibleContext.accessibleDescription"));

        // pack uses the preferred size set above, 561 by 250.
        pack();
    }//GEN-END:initComponents

    private void jButtonCancelMousePressed (java.awt.event.MouseEvent evt)//GEN-FIRST:event_jButtonCancelMousePressed
    {//GEN-HEADEREND:event_jButtonCancelMousePressed

        // Cancel only hides the frame; the stored archive bounds and control states stay, so the
        // frame can be shown again as it was.
        setVisible(false);

}//GEN-LAST:event_jButtonCancelMousePressed

    /**
     * Turns the selection into begin and end times, stores them in the parent's configuration,
     * hides the frame and starts the reload.
     */
    private void jButtonApplyMousePressed (java.awt.event.MouseEvent evt)//GEN-FIRST:event_jButtonApplyMousePressed
    {//GEN-HEADEREND:event_jButtonApplyMousePressed

        // Trend mode is on only when recent-period mode is picked and the trend box is checked.
        // This is set before any validation, so it is stored even if an interval is later
        // rejected.
        m_archivView.m_ConfigArcs.SetModeTrend(jRadioButtonTimeLast.isSelected() & jCheckBoxTrend.isSelected());
        long lTimeBegin;
        long lTimeEnd;

        // In interval mode, each bound comes either from its spinner or from the archive bounds
        // stored by Update. Spinner milliseconds are multiplied by 1000000 to match the nanosecond
        // scale.
        if (jRadioButtonTimeDiff.isSelected())//задан интервал
        {

            //-время начала
            if (jRadioButtonFirstSelect.isSelected())
                lTimeBegin = ((Date) m_dateSpinnerTimeBegin.getValue()).getTime() * 1000000L; //задано время
            else
                lTimeBegin = m_lTimeBegin;                                          //найдено по архиву

            //-время окончания
            if (jRadioButtonEndSelect.isSelected())
                lTimeEnd = ((Date) m_dateSpinnerTimeEnd.getValue()).getTime() * 1000000L; //задано время
            else
                lTimeEnd = m_lTimeEnd;                                              //найдено по архиву

            // An invalid interval returns with the frame still visible and no time written, so the
            // user can correct it.
            if (!Validate(lTimeBegin, lTimeEnd))
                return;

            m_archivView.m_ConfigArcs.SetTime(lTimeBegin, lTimeEnd);
        }
        else//последний период
        {
            int iTimeMin;
            // In recent-period mode, the selected entry becomes a length in minutes, e.g. index 7
            // gives 60 * 24 * 2 = 2880. Index -1 (nothing selected) hits the default case and
            // returns with the frame still open.
            switch (jComboBoxTimeLast.getSelectedIndex())
            {
                case 0:
                    iTimeMin = 15;
                    break;

                case 1:
                    iTimeMin = 30;
                    break;

                case 2:
                    iTimeMin = 60;
                    break;

                case 3:
                    iTimeMin = 60 * 2;
                    break;

                case 4:
                    iTimeMin = 60 * 4;
                    break;

                case 5:
                    iTimeMin = 60 * 12;
                    break;

                case 6:
                    iTimeMin = 60 * 24;
                    break;

                case 7:
                    iTimeMin = 60 * 24 * 2;
                    break;

                case 8:
                    iTimeMin = 60 * 24 * 4;
                    break;

                case 9:
                    iTimeMin = 60 * 24 * 7;
                    break;

                case 10:
                    iTimeMin = 60 * 24 * 30;
                    break;

                default:
                    return;
            }

            // The end is now in nanosecond units, and the begin is the end minus the period.
            // Example: 120 minutes gives 120 * 60 * 1000000000 = 7200000000000, two hours. The 60L
            // makes the product a long, so the largest case, 43200 minutes, stays in range at
            // 2592000000000000; Validate is not applied in this mode.
            lTimeEnd = Calendar.getInstance().getTimeInMillis() * 1000000L;
            lTimeBegin = lTimeEnd - iTimeMin * 60L * 1000000000L;

            // Only the period length is passed to SetTimeLast, not the computed bounds.
            m_archivView.m_ConfigArcs.SetTimeLast(iTimeMin);
        }

        // Both modes end here: the chosen bounds go into the graph's current selection.
        m_archivView.configGraph.selectTimeCurrent.SetTimeBegin(lTimeBegin);
        m_archivView.configGraph.selectTimeCurrent.SetTimeEnd(lTimeEnd);

        // Prints the bounds as read back from selectTimeCurrent's tArcTimeBegin and tArcTimeEnd.
        System.out.println("tmBegin=" + GeneralLib.TimeToString(m_archivView.configGraph.selectTimeCurrent.tArcTimeBegin, "dd/MM/yyyy HH:mm:ss"));
        System.out.println("tmEnd  =" + GeneralLib.TimeToString(m_archivView.configGraph.selectTimeCurrent.tArcTimeEnd, "dd/MM/yyyy HH:mm:ss"));

        // The frame is hidden before the read starts, and ReadDir returns immediately because its
        // work runs on its own thread.
        setVisible(false);
        m_archivView.m_ConfigArcs.IsLoadTime();
        ReadDir();//Считываем данные

}//GEN-LAST:event_jButtonApplyMousePressed

    private void jRadioButtonStateChanged (javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jRadioButtonStateChanged
    {//GEN-HEADEREND:event_jRadioButtonStateChanged

        // Each spinner is visible only while its "select" option is picked; with an archive option
        // picked, the stored archive bound is used instead.
        m_dateSpinnerTimeBegin.setVisible(jRadioButtonFirstSelect.isSelected());
        m_dateSpinnerTimeEnd.setVisible(jRadioButtonEndSelect.isSelected());

}//GEN-LAST:event_jRadioButtonStateChanged

    private void jRadioButtonTimeLastActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_jRadioButtonTimeLastActionPerformed
    {//GEN-HEADEREND:event_jRadioButtonTimeLastActionPerformed
}//GEN-LAST:event_jRadioButtonTimeLastActionPerformed

    private void jRadioButtonFirstArchivActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_jRadioButtonFirstArchivActionPerformed
    {//GEN-HEADEREND:event_jRadioButtonFirstArchivActionPerformed
}//GEN-LAST:event_jRadioButtonFirstArchivActionPerformed

    private void jRadioButtonTimeDiffStateChanged (javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jRadioButtonTimeDiffStateChanged
    {//GEN-HEADEREND:event_jRadioButtonTimeDiffStateChanged

        // Runs on a change of either mode button. Interval controls are enabled only in interval
        // mode, and a spinner is shown only when both that mode and its own select option are
        // picked; the period list and the trend box are enabled only in recent-period mode.
        jPanelBegin.setEnabled(jRadioButtonTimeDiff.isSelected());
        jPanelEnd.setEnabled(jRadioButtonTimeDiff.isSelected());
        jRadioButtonFirstArchiv.setEnabled(jRadioButtonTimeDiff.isSelected());
        jRadioButtonFirstSelect.setEnabled(jRadioButtonTimeDiff.isSelected());
        jRadioButtonEndArchiv.setEnabled(jRadioButtonTimeDiff.isSelected());
        jRadioButtonEndSelect.setEnabled(jRadioButtonTimeDiff.isSelected());
        m_dateSpinnerTimeBegin.setVisible(jRadioButtonTimeDiff.isSelected() & jRadioButtonFirstSelect.isSelected());
        m_dateSpinnerTimeEnd.setVisible(jRadioButtonTimeDiff.isSelected() & jRadioButtonEndSelect.isSelected());
        jComboBoxTimeLast.setEnabled(jRadioButtonTimeLast.isSelected());
        jCheckBoxTrend.setEnabled(jRadioButtonTimeLast.isSelected());


}//GEN-LAST:event_jRadioButtonTimeDiffStateChanged

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroupEnd;
    /**
     * Groups the two begin options so that at most one is selected.
     */
    private javax.swing.ButtonGroup buttonGroupFirst;
    /**
     * Groups the interval and recent-period mode buttons so that at most one is selected.
     */
    private javax.swing.ButtonGroup buttonGroupTime;
    private javax.swing.Box.Filler filler1;
    private javax.swing.JButton jButtonApply;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JCheckBox jCheckBoxTrend;
    /**
     * Period choices; Apply is driven by the selected index, not by the text.
     */
    private javax.swing.JComboBox<String> jComboBoxTimeLast;
    private javax.swing.JLabel jLabelArchiv;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanelBegin;
    private javax.swing.JPanel jPanelEnd;
    private javax.swing.JPanel jPanelSelect1;
    private javax.swing.JPanel jPanelSelectTimeDiff;
    private javax.swing.JRadioButton jRadioButtonEndArchiv;
    private javax.swing.JRadioButton jRadioButtonEndSelect;
    private javax.swing.JRadioButton jRadioButtonFirstArchiv;
    private javax.swing.JRadioButton jRadioButtonFirstSelect;
    private javax.swing.JRadioButton jRadioButtonTimeDiff;
    private javax.swing.JRadioButton jRadioButtonTimeLast;
    // End of variables declaration//GEN-END:variables
}

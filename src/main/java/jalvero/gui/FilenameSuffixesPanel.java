/*
 * The content of the "Change filename suffixes" dialog: one text field for the suffix of each of
 * the six result files. MainGUI fills the fields with the current suffixes and reads them back on
 * OK.
 */
package jalvero.gui;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Each suffix lives only in its text field, so a getter returns whatever its setter last put
 * there, plus any edits the user made since; nothing here checks a suffix for being empty or for
 * characters a file name cannot hold.
 */
public class FilenameSuffixesPanel extends JPanel
{

    public FilenameSuffixesPanel()
    {
        initComponents();
    }

    /**
     * Builds six label and field pairs, one per result file. The order of creation has no effect
     * on the screen; the order of the groups in the vertical layout fixes the row order,
     * Informations first and Magenta/Green last.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jLabelInformations = new JLabel();
        jTextFieldInformations = new JTextField();
        jLabelMatlab = new JLabel();
        jTextFieldMatlab = new JTextField();
        jLabelObservation = new JLabel();
        jTextFieldObservation = new JTextField();
        jLabelRegisteredTemplate = new JLabel();
        jTextFieldRegisteredTemplate = new JTextField();
        jLabelXorImage = new JLabel();
        jTextFieldXorImage = new JTextField();
        jLabelMagentaGreenImage = new JLabel();
        jTextFieldMagentaGreenImage = new JTextField();

        jLabelInformations.setText("Informations file:");
        jLabelMatlab.setText("MATLAB file:");
        jLabelObservation.setText("Observation:");
        jLabelRegisteredTemplate.setText("Registered template:");
        jLabelXorImage.setText("XOR image:");
        jLabelMagentaGreenImage.setText("Magenta/Green image:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally there are two columns: labels right-aligned (TRAILING) so their ends meet
        // the fields, and fields left-aligned, each preferring 200 pixels and free to stretch up
        // to Short.MAX_VALUE. A new suffix row needs its label in the first parallel group and its
        // field in the second, since GroupLayout throws when a component has no horizontal group.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jLabelInformations).addComponent(jLabelMatlab).addComponent(jLabelObservation).addComponent(jLabelRegisteredTemplate).addComponent(jLabelXorImage).addComponent(jLabelMagentaGreenImage)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jTextFieldInformations, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE).addComponent(jTextFieldMatlab, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE).addComponent(jTextFieldObservation, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE).addComponent(jTextFieldRegisteredTemplate, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE).addComponent(jTextFieldXorImage, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE).addComponent(jTextFieldMagentaGreenImage, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)).addContainerGap()));
        // Each row is a BASELINE group, so label text and field text sit on one line. Rows are
        // parted by related-component gaps. Fields take PREFERRED_SIZE as both minimum and maximum
        // height, so they are never stretched vertically. A new row must also be added here, or
        // layout fails for lack of a vertical group.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelInformations).addComponent(jTextFieldInformations, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelMatlab).addComponent(jTextFieldMatlab, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelObservation).addComponent(jTextFieldObservation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelRegisteredTemplate).addComponent(jTextFieldRegisteredTemplate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelXorImage).addComponent(jTextFieldXorImage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelMagentaGreenImage).addComponent(jTextFieldMagentaGreenImage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each getter and setter pair below goes straight to one field. A getter returns the current
     * text, and an empty field gives an empty string rather than null.
     */
    public String getInformationsFilename()
    {
        return jTextFieldInformations.getText();
    }

    /**
     * Replaces the whole field text; null or an empty string simply empties the field.
     */
    public void setInformationsFilename(String filename)
    {
        jTextFieldInformations.setText(filename);
    }

    public String getMatlabFilename()
    {
        return jTextFieldMatlab.getText();
    }

    public void setMatlabFilename(String filename)
    {
        jTextFieldMatlab.setText(filename);
    }

    public String getObservationFilename()
    {
        return jTextFieldObservation.getText();
    }

    public void setObservationFilename(String filename)
    {
        jTextFieldObservation.setText(filename);
    }

    public String getRegisteredTemplateFilename()
    {
        return jTextFieldRegisteredTemplate.getText();
    }

    public void setRegisteredTemplateFilename(String filename)
    {
        jTextFieldRegisteredTemplate.setText(filename);
    }

    public String getXorImageFilename()
    {
        return jTextFieldXorImage.getText();
    }

    public void setXorImageFilename(String filename)
    {
        jTextFieldXorImage.setText(filename);
    }

    public String getMagentaGreenImageFilename()
    {
        return jTextFieldMagentaGreenImage.getText();
    }

    public void setMagentaGreenImageFilename(String filename)
    {
        jTextFieldMagentaGreenImage.setText(filename);
    }

    /**
     * Every field is assigned in initComponents, which the constructor calls first, so none is
     * null when a getter or setter runs; the declaration order here has no effect on the layout.
     */
    private JLabel jLabelInformations;
    private JLabel jLabelMagentaGreenImage;
    private JLabel jLabelMatlab;
    private JLabel jLabelObservation;
    private JLabel jLabelRegisteredTemplate;
    private JLabel jLabelXorImage;
    private JTextField jTextFieldInformations;
    private JTextField jTextFieldMagentaGreenImage;
    private JTextField jTextFieldMatlab;
    private JTextField jTextFieldObservation;
    private JTextField jTextFieldRegisteredTemplate;
    private JTextField jTextFieldXorImage;
}

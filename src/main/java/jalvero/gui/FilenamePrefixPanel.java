/*
 * The content of the "Filename prefix" dialog that MainGUI shows before saving the results: one
 * text field for the prefix put in front of every saved file name.
 */
package jalvero.gui;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Holds no state beyond its two components; the prefix exists only as the field's text until
 * getPrefix reads it.
 */
public class FilenamePrefixPanel extends JPanel
{

    public FilenamePrefixPanel()
    {
        initComponents();
    }

    /**
     * One row: the field prefers 200 pixels and may stretch to Short.MAX_VALUE, so widening the
     * dialog widens the field. The vertical group aligns label and field on their text baseline.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jLabelPrefix = new JLabel();
        jTextFieldPrefix = new JTextField();

        jLabelPrefix.setText("Filename prefix:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jLabelPrefix).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jTextFieldPrefix, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelPrefix).addComponent(jTextFieldPrefix, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Returns the text exactly as typed, without trimming; an empty field gives an empty string,
     * not null.
     */
    public String getPrefix()
    {
        return jTextFieldPrefix.getText();
    }

    private JLabel jLabelPrefix;
    private JTextField jTextFieldPrefix;
}

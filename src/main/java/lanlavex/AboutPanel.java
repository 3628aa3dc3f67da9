/*
 * Builds a fixed panel of three labels: a large title, a bold subtitle beside it, and a version
 * line underneath, none of which changes after construction.
 */
package lanlavex;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The "AboutDlg" card: names the program and its version.
 */
public class AboutPanel extends JPanel {
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;

    public AboutPanel() {
        initComponents();
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();

        // The same 590 by 500 preferred size is used by the other device cards, so switching
        // between them keeps the window size steady.
        setPreferredSize(new Dimension(590, 500));
        jLabel1.setFont(new Font("Arial Black", 0, 24));
        jLabel1.setText("POS TEST");
        jLabel2.setFont(new Font("Arial", 1, 16));
        jLabel2.setText("for Java POS");
        jLabel3.setFont(new Font("Arial", 0, 12));
        jLabel3.setText("Version 1.0");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Title and subtitle sit side by side in one row and the version line is left-aligned
        // under them. The trailing gap can grow without limit, so extra width goes to the right
        // and the text stays at the top left.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel3))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Title and subtitle share a baseline even though their fonts differ (24 and 16 point), so
        // their letters line up rather than their top edges. The growing bottom gap keeps all
        // three labels at the top when the panel is taller.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel3)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }
}

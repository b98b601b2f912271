/*
 * Launches the initialization tool window. The constructor loads logging settings from a
 * properties resource beside this class, initializes InitPack and asks the config facade whether
 * this unit is headquarters. showGUI then shows an InitToolPanel whose buttons report to
 * MyActionListener. Resuming replaces the panel with InitToolPanel2, passing this frame, the
 * user's choice and the head flag, while exiting or closing the window ends the process.
 */
package com.fenronor.dataplatform.client.init;

import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class InitToolFrame extends JFrame
{

    private static final long serialVersionUID = 1L;
    private Logger m_logger = null;
    private IConfigFacade m_facade = ConfigFacadeFactory.getConfigFacade();
    /**
     * Stays false if the constructor fails before the facade call, and the panel then preselects
     * its other option.
     */
    private boolean m_isHead = false;
    private InitToolPanel m_choicePanel = null;
    /**
     * These constants equal the action commands that InitToolPanel sets on its buttons.
     */
    public static final String CMD_RESUME = "CMD_RESUME";
    public static final String CMD_EXIT = "CMD_EXIT";

    public InitToolFrame()
    {
        super("\u9890\u8BAF\u95E8\u5E97\u6570\u636E\u521D\u59CB\u5316\u5DE5\u5177");
        try
        {
            // The resource name is relative, so it is looked up in this class's package.
            InputStream in = InitToolFrame.class.getResourceAsStream("log4j_init.properties");
            Properties prop = new Properties();
            prop.load(in);
            PropertyConfigurator.configure(prop);
            m_logger = Logger.getLogger(com.fenronor.dataplatform.client.init.InitToolFrame.class);
            m_logger.info("start to work.");
            // Any failure in this block is only printed, and the frame is still created.
            InitPack.initializePack();
            m_isHead = m_facade.isThisUnitHeadquarter();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void showGUI(Object obj)
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            setSize(new Dimension(366, 250));
            setLocation(200, 200);
            addWindowListener(new WindowAdapter() {

                public void windowClosing(WindowEvent e)
                {
                    System.exit(0);
                }

            });
            // The panel must be built after the constructor has set m_isHead, since it preselects
            // an option from that flag.
            m_choicePanel = new InitToolPanel(m_isHead, new MyActionListener());
            getContentPane().add(m_choicePanel);
            setVisible(true);
            setResizable(true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            m_logger.error(printExceptionStack(e));
        }
    }

    private String printExceptionStack(Throwable ex)
    {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        return writer.getBuffer().toString();
    }

    private class MyActionListener
        implements ActionListener
    {

        public void actionPerformed(ActionEvent e)
        {
            if(e.getActionCommand().equals("CMD_RESUME"))
            {
                // The choice is read from the panel before it is removed; validate and repaint are
                // needed so the swapped-in content is laid out and drawn.
                InitToolPanel2 transferPanel = new InitToolPanel2(InitToolFrame.this, m_choicePanel.isOut(), m_isHead);
                getContentPane().removeAll();
                getContentPane().add(transferPanel);
                getContentPane().validate();
                getContentPane().repaint();
            } else
            if(e.getActionCommand().equals("CMD_EXIT"))
                System.exit(0);
        }

        private MyActionListener()
        {
        }

    }

}

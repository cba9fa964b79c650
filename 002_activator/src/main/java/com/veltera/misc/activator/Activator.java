/*
 * Activates an SDK license by running the SDK's own Java classes in child JVMs, either from a
 * Swing window or, when the display is headless or --console is given, from prompts on standard
 * input. main sets per-platform starting folders and size offsets, then either builds the window
 * on the event thread or reads the SDK and license paths and runs up to three launches. Each
 * launch builds a command line for the current JVM's java binary, starts it, drains stdout and
 * stderr on two threads and waits for the child to exit, so the steps run one after another. In
 * the window, the Activate button runs runRTS, runCC and runEDBI in that order on a background
 * thread, skipping the last two when their sample sources are absent.
 */
package com.veltera.misc.activator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Scanner;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The GUI Activator
 */
public class Activator extends JFrame
{
  
  /**
   * Shared by every launch, which replaces it. Each launch's reader threads read their own child,
   * and each launch waits for its child to exit.
   */
  static Process process;

  /**
   * The text fields are read again at each launch rather than once per run, so runCC and runEDBI
   * see whatever the fields hold when they start.
   */
  final JTextField tfLIC;
	final JTextField tfSDK;
	/**
	 * Receives every line from both streams of each window launch, after a heading per step. Lines
	 * from stdout and stderr interleave in whatever order the two reader threads append them.
	 */
	final JTextArea textArea;
	final JButton activateButton;
  /**
   * These are the starting folders for the two file choosers, set by main before the window is
   * built. The license one is also used as a path prefix nowhere else.
   */
  static String SDK;
  static String LIC;
  /**
   * Offsets for control sizes: 0 on Windows, and heightOffset=10, widthOffset=8 elsewhere. For
   * example, the Browse buttons become 88x33 instead of 80x23, and the Activate button moves up
   * to y=399.
   */
  static int heightOffset = 0;
  static int widthOffset = 0;
  /**
   * Set on the event thread when the window is built, and used as the parent of the message
   * dialogs.
   */
  static JFrame form;

  /**
   * Console launcher: starts argv as a child process, copies its output lines to this JVM's stdout
   * and its error lines to stderr, and blocks until the child exits. Reading both pipes while
   * waiting keeps the child from stalling on a full pipe buffer. Any exception, from exec or from
   * an interrupted wait, ends the call without printing anything.
   */
  static void runPRC(String[] argv) {

    try {
      // The local copy is what the anonymous threads capture, since they need an effectively final
      // variable and the static field is overwritten by the next launch.
      Process child = process = Runtime.getRuntime().exec(argv);

      // Grab stdout and stderr streams
      new Thread() {
        public void run() {
          try {
            BufferedReader r = new BufferedReader(new InputStreamReader(child.getInputStream()));            
            String s = r.readLine();
            while(s!=null) {
              System.out.println(s);
              s = r.readLine();
            }
          } catch (Exception err) { }
        }
      }.start();

      new Thread() {
        public void run() {
          try {
            BufferedReader r = new BufferedReader(new InputStreamReader(child.getErrorStream()));            
            String s = r.readLine();
            while(s!=null) {
              System.err.println(s);
              s = r.readLine();
            }
          } catch (Exception err) { }
        }
      }.start();

      // Waiting here keeps the console steps strictly sequential. The reader threads may still be
      // printing the child's last lines after this returns.
      child.waitFor();
     
    } catch (Exception e) {
      }

    return;

  }

	/**
	 * Chooses the mode after setting the defaults: the window unless the environment is headless
	 * or the first argument is --console. The console path prompts, checks for the jar, then runs
	 * the runtime step and the two sample compiles that exist.
	 */
	public static void main(String[] args) {

    // Lowercased with Locale.ROOT so the test does not depend on the default locale; for example
    // "Windows 10" becomes "windows 10", which contains "win".
    String OS = System.getProperty("os.name", "unknown").toLowerCase(Locale.ROOT);
    if (OS.contains("win")) {
      SDK="c:\\Cymevel";
      LIC="c:\\etc";
    } else {
      SDK="";
      LIC="/etc";
      heightOffset=10;
      widthOffset=8;
    }

    // With no arguments, args.length <= 0 picks the window. "--Console" also picks the console,
    // because the match ignores case.
    if (!GraphicsEnvironment.isHeadless() && (args.length <= 0 || !args[0].equalsIgnoreCase("--console"))) {

      // Use operating system native lookandfeel 
      String lookAndFeel = UIManager.getSystemLookAndFeelClassName();
      try {
        UIManager.setLookAndFeel(lookAndFeel);
      } catch (Exception e) {
        // If we cannot load native look and feel, activate system look and feel
        try {
          lookAndFeel = UIManager.getSystemLookAndFeelClassName();
          UIManager.setLookAndFeel(lookAndFeel);
        } catch (Exception e1) { 
        }
      }

      // The frame is created and shown on the event dispatch thread, and main returns right after
      // queuing it. The JVM stays alive because of the visible window.
      EventQueue.invokeLater(new Runnable() {

        public void run() {
          form = new Activator();
          form.setResizable(false);
          form.setVisible(true);

        }

      });
      
    } else {

      // Console
      Scanner sc= new Scanner(System.in);
      System.out.print("===Cymevel Activator===\n");
      
      // SDK Path
      System.out.print("Enter velteRa SDK PATH: ");
      // nextLine keeps the whole line, so paths with spaces work. Nothing is trimmed, so a
      // trailing space becomes part of the path.
      String sdk = sc.nextLine();
      
      // License file
      System.out.print("Enter velteRa License path: ");
      // An empty answer leaves out the -Discobol.conf option in every command built below.
      String lic = sc.nextLine();
      
      // Check that the SDK contains veltera.jar
      if (new File(sdk + File.separator + "lib"+ File.separator + "veltera.jar").isFile()) {
        // The SDK root must hold lib/veltera.jar. Otherwise no step runs and only the error line
        // is printed.
        String[] argv;

      ///////////////////////
      // Run Runtime System
      ///////////////////////
      String javaCmd;
      Vector myargs = new Vector();
      String javaHome;
      // Uses the java binary of the running JVM, so the children run on the same Java
      // installation. When the property is missing, a bare "java" is resolved through PATH by
      // exec.
      if ((javaHome = System.getProperty("java.home")) != null) {
        javaCmd = javaHome + "/bin/java";
      } else {
        javaCmd = "java";
      }
      // Order matters here. The -D options must precede the main class, because the java launcher
      // passes everything after the class name to the program; -v is an argument to the class.
      myargs.addElement(javaCmd);
      myargs.addElement("-Discobol.display_message=1");
      if (!lic.isEmpty()) { myargs.addElement("-Discobol.conf="+lic); }
      myargs.addElement("-cp");
      myargs.addElement(sdk + File.separator + "lib"+ File.separator + "veltera.jar");
      myargs.addElement("com.veltera.invoke.Isrun");
      myargs.addElement("-v");
      argv = new String[myargs.size()];
      myargs.toArray(argv);
      System.out.print("\nACTIVATE RUNTIME:\n");
      runPRC(argv);


        ///////////////////////
        // Run Compiler system
        ///////////////////////
        myargs.clear();
        myargs.addElement(javaCmd);
        myargs.addElement("-Discobol.display_message=1");
        if (!lic.isEmpty()) { myargs.addElement("-Discobol.conf="+lic); }
        myargs.addElement("-Discobol.compiler.messagelevel.269=0");
        myargs.addElement("-cp");
        myargs.addElement(sdk + File.separator + "lib"+ File.separator + "veltera.jar");
        myargs.addElement("com.veltera.compiler.Pcc");
        myargs.addElement("-verbose");
        myargs.addElement("-jj");
        myargs.addElement(sdk + File.separator + "sample" + File.separator + "HELLO-WORLD.cbl");
        argv = new String[myargs.size()];
        myargs.toArray(argv);
        // The argv is built in any case, but the compile step runs only when the sample source
        // file exists.
        if (new File(sdk + File.separator + "sample" + File.separator + "HELLO-WORLD.cbl").isFile()) {
          System.out.print("\nACTIVATE COMPILER:\n");
          runPRC(argv);
        }


      ///////////////////////
      // Run EasyDb Indexed
      ///////////////////////
       myargs.clear();
       myargs.addElement(javaCmd);
       myargs.addElement("-Discobol.display_message=1");
       if (!lic.isEmpty()) { myargs.addElement("-Discobol.conf="+lic); }
       myargs.addElement("-Discobol.compiler.messagelevel.269=0");
       myargs.addElement("-cp");
       myargs.addElement(sdk + File.separator + "lib"+ File.separator + "veltera.jar");
       // This -D option sits after the classpath but still before the main class, so the JVM still
       // takes it as a system property.
       myargs.addElement("-Discobol.compiler.easydb=1");
       myargs.addElement("com.veltera.compiler.Pcc");
       myargs.addElement("-verbose");
       myargs.addElement("-jj");
       // The slashes here are literal while the prefix uses File.separator; for SDK /opt/sdk this
       // gives /opt/sdk/sample/easydb/PROG-FILE1.cbl.
       myargs.addElement(sdk + File.separator + "sample/easydb/PROG-FILE1.cbl");
       argv = new String[myargs.size()];
       myargs.toArray(argv);
       if (new File(sdk + File.separator + "sample/easydb/PROG-FILE1.cbl").isFile()) {
        System.out.print("\nACTIVATE EASYDB:\n");
        runPRC(argv);
       }

     } else {
       // main then simply returns, so the exit status does not reflect the missing jar.
       System.out.print("\nERROR: Missing veltera.jar!");
     }      
    }

	}

	/**
	 * Builds a fixed-size window with absolute positioning. Every control's place comes from its
	 * setBounds call, widened or lowered by heightOffset and widthOffset.
	 */
	public Activator() {
         
        super("Cymevel Activator");

        BufferedImage myPicture = null;
        try {
            
            // The image is loaded from the classpath relative to this class's package. If that
            // fails, the stack trace is printed and myPicture stays null.
            myPicture = ImageIO.read(Activator.class.getResource("cymevel_logo.png")); 
           
        } catch(Exception error) { error.printStackTrace(); }
             
        // The window is a fixed 580x484, centered on screen by the null argument, and closing it
        // ends the JVM.
        setSize(580, 484);
        setLocationRelativeTo(null);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // With a null layout a component with no setBounds call stays zero-sized and invisible.
        getContentPane().setLayout(null);

        // Cymevel Title
        JLabel titleLabel = new JLabel("Cymevel Activator",SwingConstants.LEFT);
        Font newLabelFont = new Font(titleLabel.getFont().getName(),Font.BOLD,titleLabel.getFont().getSize()+3);
        // The title overlaps the 580x80 logo band. Swing paints the child added first on top,
        // which is why the title is added before the logo and its text shows over the white band.
        titleLabel.setBounds(20, 10, 370, 20);
        titleLabel.setBackground(Color.white);
        titleLabel.setOpaque(true);
        titleLabel.setFont(newLabelFont);
        getContentPane().add(titleLabel);

        // Logo
        JLabel logoLabel = new JLabel(new ImageIcon(myPicture));
        logoLabel.setBounds(1,1,580,80);
        logoLabel.setBackground(Color.white);
        logoLabel.setOpaque(true);
        // Right alignment keeps the logo clear of the title text on the left.
        logoLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        getContentPane().add(logoLabel);

        JSeparator topSeparator = new JSeparator();
        topSeparator.setOrientation(SwingConstants.HORIZONTAL);
        topSeparator.setBackground(Color.gray);
        // Sits just below the logo band, which spans y=1 to 81.
        topSeparator.setBounds(1, 81, 580, 1);
        topSeparator.setMaximumSize(new Dimension(4, 580));      
        topSeparator.setOpaque(false);
        getContentPane().add(topSeparator);

        JSeparator bottomSeparator = new JSeparator();
        bottomSeparator.setOrientation(SwingConstants.HORIZONTAL);
        bottomSeparator.setBackground(Color.gray);
        // Sits above the Activate and Exit buttons, whose top is at y=409 or 399 depending on
        // heightOffset.
        bottomSeparator.setBounds(1, 392, 580, 1);
        bottomSeparator.setMaximumSize(new Dimension(4, 580));      
        bottomSeparator.setOpaque(false);
        getContentPane().add(bottomSeparator);

        // SDK Path & Button
        JLabel sdkLabel = new JLabel("velteRa SDK PATH", SwingConstants.LEFT);
        sdkLabel.setBounds(20,100, 370, 14);
        getContentPane().add(sdkLabel);
        JButton sdkButton = new JButton("Browse ...");
        // The height follows the text field next to it.
        sdkButton.setBounds(460, 120, 80+widthOffset, 23+heightOffset);
        this.tfSDK = new JTextField(16);
        this.tfSDK.setBounds(20, 120, 410, 23+heightOffset);
        getContentPane().add(tfSDK);
        sdkButton.addActionListener(
          new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
              
              // Create a file chooser
              JFileChooser fileopen = new JFileChooser(SDK);
              fileopen.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
              FileFilter filter = null;
              fileopen.addChoosableFileFilter(filter);
              int ret = fileopen.showDialog(null, "Choose velteRa version to be activated");                
              if (ret == JFileChooser.APPROVE_OPTION) {
                tfSDK.setText(fileopen.getSelectedFile().getAbsolutePath());
              }

            }
          }
        );
        getContentPane().add(sdkButton);

        // License Path & Button
        JLabel licLabel = new JLabel("velteRa License", SwingConstants.LEFT);
        licLabel.setBounds(20,160, 370, 14);
        getContentPane().add(licLabel);
        JButton licButton = new JButton("Browse ...");
        // The license button has the same geometry as the SDK button, 60 pixels lower.
        licButton.setBounds(460, 180, 80+widthOffset, 23+heightOffset);
        this.tfLIC = new JTextField(16);
        this.tfLIC.setBounds(20, 180, 410, 23+heightOffset);
        getContentPane().add(tfLIC);

        // Result 
        textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setLineWrap(false);
        JScrollPane areaScrollPane = new JScrollPane(textArea);
        areaScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // The output area spans y=238 to 358, which is below the license row and above the bottom
        // separator at 392.
        areaScrollPane.setBounds(20, 238, 520, 120);
        getContentPane().add(areaScrollPane);
        licButton.addActionListener(
          new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
              
              // Create a file chooser
              JFileChooser fileopen = new JFileChooser(LIC);
              // The properties filter is added as one choice. The chooser's accept-all filter
              // stays available, so any file can still be picked.
              FileFilter filter = new FileNameExtensionFilter("license file","properties");
              fileopen.addChoosableFileFilter(filter);
              int ret = fileopen.showDialog(null, "Choose velteRa configuration file");                
              if (ret == JFileChooser.APPROVE_OPTION) {
                tfLIC.setText(fileopen.getSelectedFile().toString());
              }

            }
          }
        );
        getContentPane().add(licButton);
      
        // Activate & Exit
        this.activateButton = new JButton("Activate License");
        this.activateButton.setBounds(320, 409-heightOffset, 127+widthOffset, 23+heightOffset);
        getContentPane().add(activateButton);
        activateButton.addActionListener(
                
                new ActionListener() {
                    
                    public void actionPerformed(ActionEvent e) {

                      // Start Activation
                      textArea.setText("");

                      // Execute Run Time Activation and report errors
                      if (new File(tfSDK.getText() + File.separator + "lib"+ File.separator + "veltera.jar").isFile()) {
                        textArea.append("ACTIVATE RUNTIME:\n\n");
                        // The steps run on their own thread, so the window keeps updating; the
                        // button stays disabled until they end.
                        activateButton.setEnabled(false);
                        new Thread(() -> {
                          runRTS();     

                          // Each later step checks for its sample when it is reached, reading the
                          // SDK field from the worker thread.
                          if (new File(tfSDK.getText() + File.separator + "sample" + File.separator + "HELLO-WORLD.cbl").isFile()) {
                            textArea.append("\nACTIVATE COMPILER:\n\n");
                            runCC();     
                          }

                          if (new File(tfSDK.getText() + File.separator + "sample/easydb/PROG-FILE1.cbl").isFile()) {
                            textArea.append("\nACTIVATE EASYDB:\n\n");
                            runEDBI();     
                          }

                          // Re-enabling the button and showing the dialog go back to the event
                          // thread. The message appears whatever the children printed, because no
                          // exit code is read.
                          EventQueue.invokeLater(() -> {
                            activateButton.setEnabled(true);
                            JOptionPane.showMessageDialog(form,"Cymevel Licensing executed!");
                          });
                        }).start();

                      } else {
                        JOptionPane.showMessageDialog(form,"Missing veltera.jar!", "Warning",JOptionPane.WARNING_MESSAGE);
                      }

                  }
                    
                });

        JButton exitButton = new JButton("Exit");
        // Unlike the Activate button, only the height takes the offset here; the width stays 80.
        exitButton.setBounds(460, 409-heightOffset, 80, 23+heightOffset);
        getContentPane().add(exitButton);
        // System.exit ends this JVM at once, even while a worker thread is still waiting on a
        // child.
        exitButton.addActionListener(e -> System.exit(0));

	}

        /**
         * Runs the runtime activation class in a child JVM and appends its output and error lines
         * to textArea, blocking the caller until the child exits. It is called from the worker
         * thread so the blocking does not freeze the window. Exceptions, including a failed exec,
         * go to this JVM's stderr and not to the window.
         */
        public void runRTS() {

	   try {
            String javaCmd;
            Vector myargs = new Vector();
            String javaHome;
            if ((javaHome = System.getProperty("java.home")) != null) {
              javaCmd = javaHome + "/bin/java";
            } else {
              javaCmd = "java";
            }
                  
            // First must activate RTS
            myargs.addElement(javaCmd);
            myargs.addElement("-Discobol.display_message=1");
            // The conf option is added only when the license field is non-empty.
            if (!tfLIC.getText().isEmpty()) { myargs.addElement("-Discobol.conf="+tfLIC.getText()); }
            myargs.addElement("-cp");
            // The license path is also added to the classpath. For example, SDK /opt/sdk and
            // license /etc/x.properties give "/opt/sdk/lib/veltera.jar:/etc/x.properties" on Unix.
            // An empty license field leaves a trailing separator.
            myargs.addElement(tfSDK.getText() + File.separator + "lib"+ File.separator + "veltera.jar"+File.pathSeparator+ tfLIC.getText());
            myargs.addElement("com.veltera.invoke.Isrun");
            myargs.addElement("-v");
            String[] argv = new String[myargs.size()];
            myargs.toArray(argv);
            // The static field is replaced here. The reader threads below read this child, even
            // when they start after a later launch.
            Process child = process = Runtime.getRuntime().exec(argv);
            
            // Grab stdout and stderr streams
            new Thread() {
              public void run() {
                try {
                  BufferedReader r = new BufferedReader(new InputStreamReader(child.getInputStream()));            
                  String s = r.readLine();
                  while(s!=null) {
                    textArea.append(s + "\n");
                    s = r.readLine();
                  }
                } catch (Exception err) { }
              }
            }.start();
            
            new Thread() {
              public void run() {
                try {
                  BufferedReader r = new BufferedReader(new InputStreamReader(child.getErrorStream()));            
                  String s = r.readLine();
                  while(s!=null) {
                    textArea.append(s + "\n");
                    s = r.readLine();
                  }
                } catch (Exception err) { }
              }
            }.start();

            // Returning only after the child exits keeps runCC from starting while this child
            // still runs. The readers may still append a last line afterwards.
            child.waitFor();
           
          } catch (Exception e) {
               e.printStackTrace();
            }

            return;

        }

      /**
       * Uses the same launch and streaming as runRTS, but runs the compiler class on
       * HELLO-WORLD.cbl. The caller checks that the sample exists; here the classpath is the jar
       * alone, without the license path.
       */
      public void runCC() {

          try {
            String javaCmd;
            Vector myargs = new Vector();
            String javaHome;
            if ((javaHome = System.getProperty("java.home")) != null) {
              javaCmd = javaHome + "/bin/java";
            } else {
              javaCmd = "java";
            }

            // Compile a sample program to activate the compiler
            myargs.addElement(javaCmd);
            myargs.addElement("-Discobol.display_message=1");
            if (!tfLIC.getText().isEmpty()) { myargs.addElement("-Discobol.conf="+tfLIC.getText()); }
            // Adds a compiler option that the runtime step does not pass, placed before the main
            // class so the JVM reads it.
            myargs.addElement("-Discobol.compiler.messagelevel.269=0");
            myargs.addElement("-cp");
            myargs.addElement(tfSDK.getText() + File.separator + "lib"+ File.separator + "veltera.jar");
            myargs.addElement("com.veltera.compiler.Pcc");
            myargs.addElement("-verbose");
            myargs.addElement("-jj");
            myargs.addElement(tfSDK.getText() + File.separator + "sample" + File.separator + "HELLO-WORLD.cbl");
            String[] argv = new String[myargs.size()];
            myargs.toArray(argv);  
            Process child = process = Runtime.getRuntime().exec(argv);
            
            // Grab stdout and stderr streams
            new Thread() {
              public void run() {
                try {
                  BufferedReader r = new BufferedReader(new InputStreamReader(child.getInputStream()));            
                  String s = r.readLine();
                  while(s!=null) {
                    textArea.append(s + "\n");
                    s = r.readLine();
                  }
                } catch (Exception err) { }
              }
            }.start();
            
            new Thread() {
              public void run() {
                try {
                  BufferedReader r = new BufferedReader(new InputStreamReader(child.getErrorStream()));            
                  String s = r.readLine();
                  while(s!=null) {
                    textArea.append(s + "\n");
                    s = r.readLine();
                  }
                } catch (Exception err) { }
              }
            }.start();

            // Blocking until the compile ends keeps runEDBI, or the final dialog, from starting
            // early.
            child.waitFor();
           
          } catch (Exception e) {
               e.printStackTrace();
            }

            return;

       }

      /**
       * Works like runCC with the extra -Discobol.compiler.easydb=1 option, compiling the EasyDB
       * sample. The caller runs it last and only when that sample file exists.
       */
      public void runEDBI() {


          try {
            String javaCmd;
            Vector myargs = new Vector();
            String javaHome;
            if ((javaHome = System.getProperty("java.home")) != null) {
              javaCmd = javaHome + "/bin/java";
            } else {
              javaCmd = "java";
            }

            // Compile an EasyDB sample program to activate EasyDB
            myargs.addElement(javaCmd);
            myargs.addElement("-Discobol.display_message=1");
            if (!tfLIC.getText().isEmpty()) { myargs.addElement("-Discobol.conf="+tfLIC.getText()); }
            myargs.addElement("-Discobol.compiler.messagelevel.269=0");
            myargs.addElement("-cp");
            myargs.addElement(tfSDK.getText() + File.separator + "lib"+ File.separator + "veltera.jar");
            // The option sits after the classpath but before the main class, so the JVM reads it
            // as a system property and not as a program argument.
            myargs.addElement("-Discobol.compiler.easydb=1");
            myargs.addElement("com.veltera.compiler.Pcc");
            myargs.addElement("-verbose");
            myargs.addElement("-jj");
            myargs.addElement(tfSDK.getText() + File.separator + "sample/easydb/PROG-FILE1.cbl");
            String[] argv = new String[myargs.size()];
            myargs.toArray(argv);  
            Process child = process = Runtime.getRuntime().exec(argv);
            
            // Grab stdout and stderr streams
            new Thread() {
              public void run() {
                try {
                  BufferedReader r = new BufferedReader(new InputStreamReader(child.getInputStream()));            
                  String s = r.readLine();
                  while(s!=null) {
                    textArea.append(s + "\n");
                    s = r.readLine();
                  }
                } catch (Exception err) { }
              }
            }.start();
            
            new Thread() {
              public void run() {
                try {
                  BufferedReader r = new BufferedReader(new InputStreamReader(child.getErrorStream()));            
                  String s = r.readLine();
                  while(s!=null) {
                    textArea.append(s + "\n");
                    s = r.readLine();
                  }
                } catch (Exception err) { }
              }
            }.start();

            // The worker thread returns to the button handler only after this last child exits.
            child.waitFor();
           
          } catch (Exception e) {
               e.printStackTrace();
            }

            return;

      } 
     
}

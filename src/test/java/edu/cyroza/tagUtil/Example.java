/*
 * Starts embedded Tomcat serving src/test/webapp at the root path, for manual use through main and
 * for ExampleTest through start.
 */
package edu.cyroza.tagUtil;

import java.io.File;
import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * Serves the example page src/test/webapp/index.jsp with embedded Tomcat, which finds the tag library
 * descriptor on the class path.
 */
public class Example {

    /**
     * Starts embedded Tomcat with the example page at the root.
     *
     * @param port The port to listen on, or 0 for a free one
     * @return The started server
     * @throws LifecycleException If the server does not start
     */
    public static Tomcat start(int port) throws LifecycleException {
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
        tomcat.setPort(port);
        // Creates the default connector, without which the server would not listen on the port.
        tomcat.getConnector();
        // Lets the web application load classes, such as the tag handlers, from the class path
        // that runs this code.
        tomcat.getServer().setParentClassLoader(Example.class.getClassLoader());
        Context context = tomcat.addWebapp("", new File("src/test/webapp").getAbsolutePath());
        ((StandardJarScanner) context.getJarScanner()).setScanAllDirectories(true);
        tomcat.start();
        return tomcat;
    }

    /**
     * Serves the example page on port 8080 until stopped.
     *
     * @param args Not used
     * @throws LifecycleException If the server does not start
     */
    public static void main(String[] args) throws LifecycleException {
        // await blocks until the server receives its shutdown command.
        start(8080).getServer().await();
    }
}

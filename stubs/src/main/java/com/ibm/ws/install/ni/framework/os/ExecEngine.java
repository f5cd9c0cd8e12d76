/*
 * Stand-in for the update installer host's process runner.
 */
package com.ibm.ws.install.ni.framework.os;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class ExecEngine
{
    private int m_nRetCode = -1;
    private String m_sStdOut = "";
    private String m_sStdErr = "";

    public ExecEngine()
    {
    }

    public void executeIncomingArguments(String[] asCommandAndArgs, long lTimeOutMillis)
    {
        m_nRetCode = -1;
        m_sStdOut = "";
        m_sStdErr = "";
        Process process;
        try
        {
            process = new ProcessBuilder(Arrays.asList(asCommandAndArgs)).start();
        }
        catch (IOException | RuntimeException e)
        {
            m_sStdErr = String.valueOf(e.getMessage());
            return;
        }
        try
        {
            process.getOutputStream().close();
        }
        catch (IOException e)
        {
            // the process does not read its input
        }
        ByteArrayOutputStream baosErr = new ByteArrayOutputStream();
        Thread threadErr = new Thread(() -> drain(process.getErrorStream(), baosErr));
        threadErr.setDaemon(true);
        threadErr.start();
        ByteArrayOutputStream baosOut = new ByteArrayOutputStream();
        Thread threadOut = new Thread(() -> drain(process.getInputStream(), baosOut));
        threadOut.setDaemon(true);
        threadOut.start();
        try
        {
            if (process.waitFor(lTimeOutMillis, TimeUnit.MILLISECONDS))
            {
                m_nRetCode = process.exitValue();
            }
            else
            {
                process.destroyForcibly();
            }
            threadOut.join(5000);
            threadErr.join(5000);
        }
        catch (InterruptedException e)
        {
            process.destroyForcibly();
            Thread.currentThread().interrupt();
        }
        m_sStdOut = baosOut.toString();
        m_sStdErr = baosErr.toString();
    }

    private static void drain(InputStream is, ByteArrayOutputStream baos)
    {
        byte[] abBuffer = new byte[8192];
        try (InputStream isIn = is)
        {
            int nRead;
            while ((nRead = isIn.read(abBuffer)) != -1)
            {
                baos.write(abBuffer, 0, nRead);
            }
        }
        catch (IOException e)
        {
            // the stream closes when the process is destroyed; keep what was read
        }
    }

    public int getProcessRetCode()
    {
        return m_nRetCode;
    }

    public String getProcessStdOut()
    {
        return m_sStdOut;
    }

    public String getProcessStdErr()
    {
        return m_sStdErr;
    }
}

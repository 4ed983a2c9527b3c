package com.rennevel.appcenter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pro.anime2.lock.screen.BaseAsyncClient;
import com.pro.anime2.lock.screen.BaseEvent;
import com.pro.anime2.lock.screen.RegisterInfo;
import com.pro.anime2.lock.screen.SessionTracker;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * The server stand-in on a free port, serving a copy of src/test/resources/adserver whose JSON
 * points at that port. AdConfig.serverUrl and BaseAsyncClient.gatewayUrl are pointed at it.
 */
public final class TestAdServer
{
  public final File folder;
  public final String base;
  private final HttpServer server;
  
  public TestAdServer() throws Exception
  {
    this.folder = Files.createTempDirectory("adserver").toFile();
    this.server = StubServer.start(0, this.folder);
    this.base = "http://127.0.0.1:" + this.server.getAddress().getPort() + "/";
    for (String name : new String[] { "enter.json", "exit.json", "fullscreen.json", "a.png", "b.png", "c.png", "full.png" })
    {
      try (InputStream in = getClass().getResourceAsStream("/adserver/" + name))
      {
        byte[] data = in.readAllBytes();
        if (name.endsWith(".json")) {
          put(name, new String(data, StandardCharsets.UTF_8));
        } else {
          Files.write(new File(this.folder, name).toPath(), data);
        }
      }
    }
    AdConfig.serverUrl = this.base;
    BaseAsyncClient.gatewayUrl = this.base + "gateway";
  }
  
  /** Writes a JSON file, with the default server address turned into this server's. */
  public void put(String name, String json) throws Exception
  {
    Files.write(new File(this.folder, name).toPath(), json.replace("http://localhost:8765/", this.base).getBytes(StandardCharsets.UTF_8));
  }
  
  public void stop()
  {
    this.server.stop(0);
  }
  
  /** Runs the main looper until the condition holds, for at most 10 seconds. */
  public static void await(BooleanSupplier condition) throws InterruptedException
  {
    long end = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < end)
    {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      Thread.sleep(20);
    }
    fail("condition not met in 10 s");
  }
  
  /** Runs the action, then waits for the threads that it started. */
  public static void joinThreadsStartedBy(Runnable action) throws InterruptedException
  {
    Set<Thread> before = Thread.getAllStackTraces().keySet();
    action.run();
    for (Thread thread : Thread.getAllStackTraces().keySet())
    {
      if (!before.contains(thread)) {
        thread.join(10000);
      }
    }
  }
  
  /** Whether an event with this label is filed under the entry. */
  public static boolean tracked(String entry, String label)
  {
    for (RegisterInfo info : SessionTracker.getRegistry().getEntries())
    {
      if (info.getName().equals(entry))
      {
        for (BaseEvent event : info.getEvents())
        {
          if (event.params.containsKey("label") && label.equals(event.params.get("label").stringValue)) {
            return true;
          }
        }
      }
    }
    return false;
  }
}

/*
 * Replays a command file against the model. start prints each updater's syntax, then launches a
 * thread that rereads the file every three seconds and hands each unseen line to every updater.
 * Only the line count from the previous pass is kept, so lines appended later are picked up on
 * later passes.
 */
package smart.model.util.simulator;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.TopologyNotInitializedException;

public class FakeSimulator
{
	private FakeUpdater[] fakeUpdaters = null;

	private String filename;

	public FakeSimulator(String filename, FakeUpdater... fakeUpdaters)
	{
		this.filename = filename;
		this.fakeUpdaters = fakeUpdaters;
	}

	public void start()
	{
		start(filename, fakeUpdaters);
	}

	private void start(final String commandFilename, final FakeUpdater... fakeUpdaters2)
	{
		// A null filename means no thread is started.
		if (commandFilename == null)
			return;

		System.out.println("SINTAXE:");
		for (FakeUpdater updater : fakeUpdaters2)
		{
			System.out.println(updater.getSintaxe());
		}
		System.out.println("--------");

		Thread simuladorDeEventos = new Thread() {
			// Holds the line count from the previous completed pass; -1 lets the first pass take
			// every line.
			int lastLine = -1;

			@Override
			public void run()
			{
				while (true)
				{
					try
					{
						sleep(3000);
						updateTopology();

					}
					catch (Exception e)
					{
						// A failure is printed and the loop keeps polling.
						System.err.println(e.getMessage());
					}
				}
			}

			private void updateTopology() throws IOException, ResourceNotFoundException, TopologyNotInitializedException
			{
				int currentLine = 0;
				BufferedReader reader = new BufferedReader(new FileReader(commandFilename));
				try
				{
					String line = "";
					while ((line = reader.readLine()) != null)
					{
						currentLine++;
						if (currentLine > lastLine)
						{
							boolean success = false;
							for (FakeUpdater updater : fakeUpdaters)
							{
								if (updater.update(line))
								{
									success = true;
								}
							}
							if (!success)
							{
								System.out.println("Nenhum comando foi processado!");

							}
						}
					}
				}
				finally
				{
					reader.close();
				}
				lastLine = currentLine;
			}
		};

		simuladorDeEventos.start();
	}

}

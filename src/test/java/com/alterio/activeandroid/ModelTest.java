/*
 * Robolectric tests of the ActiveAndroid-style model layer. setUp initializes the database before
 * each test; each test saves model objects and reads them back through Select queries or raw SQL
 * run with DatabaseUtils. The nested Runner and Run classes point at each other through column
 * fields, so saving and loading a reference cycle can be tested. Other tests cover a service saved
 * with a linked date model, and a Record that shares an existing id_record.
 */
package com.alterio.activeandroid;

import android.database.DatabaseUtils;

import com.alterio.activeandroid.annotation.Column;
import com.alterio.activeandroid.annotation.Table;
import com.alterio.activeandroid.query.Select;
import com.alterio.models.Record;
import com.alterio.models.TimezoneDate;
import com.alterio.models.services.ServiceAppRunning;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModelTest {

    /** A runner and a run that refer to each other, as two model classes may. */
    @Table(name = "test_runner")
    public static class Runner extends Model {
        @Column(name = "name")
        public String name;

        /**
         * Stored as the referenced Run's row id: the save test reads this column back as a long
         * and expects it to equal the Run's id.
         */
        @Column(name = "best_run")
        public Run bestRun;
    }

    @Table(name = "test_run")
    public static class Run extends Model {
        @Column(name = "distance")
        public double distance;

        /**
         * Points back at the Runner, closing the cycle that the save and load tests depend on.
         */
        @Column(name = "runner")
        public Runner runner;
    }

    @Before
    public void setUp() {
        // Runs before every test so table info and the database exist before any save or Select.
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedServiceIsReadBackWithItsDateAndFoundByItsArguments() {
        TimezoneDate createdAt = new TimezoneDate();
        createdAt.date = "2019-03-01 10:00:00";
        createdAt.timezoneType = 3;
        createdAt.timezone = "Europe/Madrid";

        ServiceAppRunning strava = new ServiceAppRunning();
        strava.idService = "12";
        strava.serviceName = "strava";
        strava.serviceUserId = "u1";
        strava.totalRuns = 7;
        strava.registeredDate = createdAt;
        // save returns the new row id, which must later match the id of the object found by name
        // and user id.
        Long id = strava.save();

        // Same user id but a different name, so the lookup below must match on both values to
        // return the strava row.
        ServiceAppRunning runkeeper = new ServiceAppRunning();
        runkeeper.idService = "13";
        runkeeper.serviceName = "runkeeper";
        runkeeper.serviceUserId = "u1";
        runkeeper.save();

        // Only the service was saved, yet the date now has an id, so saving a model also saves the
        // model it references.
        assertNotNull(createdAt.getId());
        ServiceAppRunning loaded = ServiceAppRunning.getServiceAppRunningFromNameAndUserId("strava", "u1");
        assertEquals(id, loaded.getId());
        assertEquals(7, loaded.totalRuns);
        assertEquals(createdAt.getId(), loaded.registeredDate.getId());
        assertEquals("Europe/Madrid", loaded.registeredDate.timezone);
        assertEquals(3, loaded.registeredDate.timezoneType);
        // A name and user pair with no row gives null, not an exception.
        assertNull(ServiceAppRunning.getServiceAppRunningFromNameAndUserId("strava", "u2"));
    }

    @Test
    public void recordWithAnExistingIdRecordReplacesTheStoredRow() {
        Record first = new Record();
        first.idRecord = "5";
        first.value = "10 km";
        first.save();

        Record second = new Record();
        second.idRecord = "5";
        second.value = "12 km";
        second.save();

        // Both objects used id_record "5". A single row is left, holding the second object's value
        // and id, so the second save replaced the first row.
        List<Record> records = new Select().from(Record.class).where("id_record = ?", "5").execute();
        assertEquals(1, records.size());
        assertEquals("12 km", records.get(0).getValue());
        assertEquals(second.getId(), records.get(0).getId());
    }

    @Test
    public void classesThatReferToEachOtherGetTheirTables() {
        // The table name comes from @Table. Selecting from Run on an empty database returns zero
        // rows instead of failing, so both cyclic classes were registered.
        assertEquals("test_runner", TableInfo.get(Runner.class).getName());
        assertEquals(0, new Select().from(Run.class).execute().size());
    }

    @Test
    public void newObjectsThatReferToEachOtherAreSavedWithBothReferences() {
        Runner runner = newRunnerWithBestRun();

        assertNotNull(runner.getId());
        // The (long) casts unbox the ids so the comparison uses assertEquals(long, long) with the
        // column value from longForQuery.
        assertEquals((long) runner.bestRun.getId(), idIn("SELECT best_run FROM test_runner WHERE Id = ?", runner.getId()));
        assertEquals((long) runner.getId(), idIn("SELECT runner FROM test_run WHERE Id = ?", runner.bestRun.getId()));
    }

    @Test
    public void rowsThatReferToEachOtherLoadAsObjectsThatDo() {
        Long id = newRunnerWithBestRun().getId();
        // Initializes a second time between the save and the select, so the runner is read back
        // from its stored row.
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());

        Runner loaded = new Select().from(Runner.class).where("Id = ?", id).executeSingle();
        assertEquals("Ana", loaded.name);
        assertEquals(10.5, loaded.bestRun.distance, 0);
        // assertSame: the loaded run's back-reference is the same Runner instance that was loaded,
        // not a second copy of it.
        assertSame(loaded, loaded.bestRun.runner);
    }

    private static Runner newRunnerWithBestRun() {
        Runner runner = new Runner();
        runner.name = "Ana";
        runner.bestRun = new Run();
        runner.bestRun.distance = 10.5;
        runner.bestRun.runner = runner;
        // The Run is never saved on its own. This single call must write both rows and both
        // references, as the save test checks.
        runner.save();
        return runner;
    }

    private static long idIn(String query, Long id) {
        // Binds the id as a string to the single ? in the query and returns the first column of
        // the first row.
        return DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), query, new String[]{String.valueOf(id)});
    }
}

/*
 * Stores and reads the app's local data in one Realm database, behind a single shared wrapper: one
 * client record, its private token record, contacts, map addresses and announcements. Every method
 * asks getRealm for a Realm instance, which builds the configuration on first use, so the context
 * handed to getInstance must arrive before any data call. Generic helpers load, count and delete
 * by entity class, and typed methods upsert the "first" record of a kind or filter by string field
 * names. Writes always run inside beginTransaction and commitTransaction on the instance getRealm
 * returned. Map addresses follow per-type storage rules chosen in addDatabaseMapAddressToRealm.
 */
package com.welronex.serverservices.entities.realm;

import android.content.Context;

import com.welronex.viewcontrollers.entities.Announcements;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.ClientPrivate;
import com.welronex.viewcontrollers.entities.Contact;
import com.welronex.viewcontrollers.entities.DatabaseMapAddress;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.exceptions.RealmMigrationNeededException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RealmWrapper {

	/**
	 * Process-wide holder for the one wrapper, filled by getInstance on its first call.
	 */
	private static RealmWrapper mRealmWrapper;

	/**
	 * Built lazily by getRealm and replaced there if the migrating configuration fails to open, so
	 * later calls keep using the replacement.
	 */
	private RealmConfiguration mRealmConfiguration;
	
	/**
	 * File name shared by both configurations in getRealm, so the fallback opens and may wipe the
	 * very same database.
	 */
	private final String REALM_NAME = "mondo_ride";
	/**
	 * Schema version given to both configurations; Realm compares it with the version stored in
	 * the file to decide whether a migration is needed.
	 */
	private final int REALM_VERSION = 4;
	
	private RealmWrapper(Context context) {
		// Realm must be initialised before any RealmConfiguration is built, which is why getRealm
		// can only be used after the instance exists.
		Realm.init(context);
	}

	public static RealmWrapper getInstance(Context applicationContext) {
		// The first check skips the lock once the instance exists; the second check inside the
		// lock stops a thread that waited on the lock from building a second wrapper.
		if (mRealmWrapper == null) {
			synchronized (RealmWrapper.class) {
				if (mRealmWrapper == null) {
					mRealmWrapper = new RealmWrapper(applicationContext);
				}
			}
		}
		return mRealmWrapper;
	}

	/**
	 * Synchronized so that two threads cannot build or swap mConfiguration at the same moment.
	 */
	public synchronized Realm getRealm() {
		if (mRealmConfiguration == null) {
			mRealmConfiguration = new RealmConfiguration.Builder()
					.name(REALM_NAME)
					.schemaVersion(REALM_VERSION)
					.migration(new MondoRealmMigration())
					.build();
		}
		Realm realm;
		try {
			// Opening with the migrating configuration throws RealmMigrationNeededException when
			// the stored schema cannot be brought to REALM_VERSION; the catch then reopens with a
			// configuration that deletes and recreates the file.
			realm = Realm.getInstance(mRealmConfiguration);
		}  catch (RealmMigrationNeededException REALM_EXCEPTION) {
			// Migration failed: fall back to a configuration that wipes the database
			mRealmConfiguration = new RealmConfiguration.Builder()
					.name(REALM_NAME)
					.schemaVersion(REALM_VERSION)
					.deleteRealmIfMigrationNeeded()
					.build();
			realm = Realm.getInstance(mRealmConfiguration);
		}
		return realm;
	}

	//====================================== Generifier ======================================//
	public <T extends RealmObject> ArrayList<T> loadAllData(Class<T> type) {
		// Copies the live results into a plain list; the elements are still managed Realm objects,
		// not detached copies.
		ArrayList<T> realmObjects = new ArrayList<>();
		Realm realm = getRealm();
		RealmResults<T> queryResults = realm.where(type).findAll();
		for (T realmObject : queryResults) {
			realmObjects.add(realmObject);
		}
		return realmObjects;
	}
	/**
	 * Counts by loading every object of the class and taking the size; an empty table gives 0.
	 */
	public <T extends RealmObject> int getCount(Class<T> type) {
		Realm realm = getRealm();
		RealmResults<T> queryResults = realm.where(type).findAll();
		return queryResults.size();
	}
	/**
	 * Returns null when no object of the class is stored, because findFirst yields null on an
	 * empty result.
	 */
	public <T extends RealmObject> T loadFirstOccurrence(Class<T> type) {
		Realm realm = getRealm();
		T realmObject = realm.where(type).findFirst();
		return realmObject;
	}
	/**
	 * Does nothing, and opens no transaction, when the table is empty.
	 */
	public <T extends RealmObject> void deleteFirstFromRealm(Class<T> type) {
		Realm realm = getRealm();
		T loadedRealmObject = realm.where(type).findFirst();
		if (loadedRealmObject != null) {
			realm.beginTransaction();
			loadedRealmObject.deleteFromRealm();
			realm.commitTransaction();
		}
	}
	public <T extends RealmObject> void deleteAllFromRealm(Class<T> type) {
		Realm realm = getRealm();
		RealmResults<T> realmResults = realm.where(type).findAll();
		// Objects are first copied into a plain list so that deleting them does not change the
		// collection being iterated.
		ArrayList<T> realmArrayList = new ArrayList<>();
		realm.beginTransaction();
		for (T realmObject : realmResults) {
			realmArrayList.add(realmObject);
		}
		for (T realmObject : realmArrayList) {
			realmObject.deleteFromRealm();
		}
		realmArrayList.clear();
		realm.commitTransaction();
	}
	//======================================= ClientPrivate ======================================//
	public ClientPrivate getClientPrivate() {
		// Maps the first stored private record to the view entity, or returns null when none
		// exists.
		ClientPrivateRealm clientPrivateRealm = loadFirstOccurrence(ClientPrivateRealm.class);
		return clientPrivateRealm == null ? null : new ClientPrivate(clientPrivateRealm);
	}
	/**
	 * Keeps at most one private record: when none exists a new one is created, otherwise the first
	 * one is overwritten through updateFirstClientPrivateToken.
	 */
	public void addClientPrivateToRealm(ClientPrivateRealm clientPrivateRealm) {
		Realm realm = getRealm();
		ClientPrivateRealm loadedClientPrivateRealm = realm.where(ClientPrivateRealm.class).findFirst();
		if (loadedClientPrivateRealm == null) {
			realm.beginTransaction();
			// A newly created record receives only the token; the id is copied only on the update
			// path.
			ClientPrivateRealm realmObject = realm.createObject(ClientPrivateRealm.class);
			realmObject.setToken(clientPrivateRealm.getToken());
			realm.commitTransaction();
		} else {
			updateFirstClientPrivateToken(clientPrivateRealm);
		}
		realm.close();
	}
	/**
	 * Works with addClientPrivateToRealm as an upsert from either side: each one hands off to the
	 * other only in the branch where the other takes its direct path.
	 */
	public void updateFirstClientPrivateToken(ClientPrivateRealm clientPrivateRealm) {
		Realm realm = getRealm();
		ClientPrivateRealm loadedClientPrivateRealm = realm.where(ClientPrivateRealm.class).findFirst();
		if (loadedClientPrivateRealm != null) {
			realm.beginTransaction();
			// Both id and token are overwritten, so a null token passed in replaces the stored
			// one.
			loadedClientPrivateRealm.setId(clientPrivateRealm.getId());
			loadedClientPrivateRealm.setToken(clientPrivateRealm.getToken());
			realm.commitTransaction();
		} else {
			addClientPrivateToRealm(clientPrivateRealm);
		}
		realm.close();
	}
	//========================================== Client =========================================//
	public Client getClient() {
		// Returns null when no client is stored, otherwise wraps the first ClientRealm.
		ClientRealm clientRealm = loadFirstOccurrence(ClientRealm.class);
		return clientRealm == null ? null : new Client(clientRealm);
	}
	/**
	 * Upserts the single client record: it creates one when none exists, else delegates to
	 * updateFirstClient, which rewrites every field.
	 */
	public void addClientToRealm(ClientRealm clientRealm) {
		Realm realm = getRealm();
		ClientRealm loadedClientRealm = realm.where(ClientRealm.class).findFirst();
		if (loadedClientRealm == null) {
			realm.beginTransaction();
			ClientRealm realmObject = realm.createObject(ClientRealm.class);
			// setClientRealm writes fields of a managed object, so it must run between
			// beginTransaction and commitTransaction.
			setClientRealm(realmObject, clientRealm);
			realm.commitTransaction();
		} else {
			updateFirstClient(clientRealm);
		}
		realm.close();
	}
	/**
	 * Every item upserts the same first record, so with a list [A, B] the stored client ends up
	 * holding B's fields and only one record exists.
	 */
	public void addClientListToRealm(ArrayList<ClientRealm> clientRealmList) {
		for (ClientRealm realmObject : clientRealmList) {
			addClientToRealm(realmObject);
		}
	}
	/**
	 * Overwrites the first client in place, or creates it through addClientToRealm when the table
	 * is empty.
	 */
	public void updateFirstClient(ClientRealm clientRealm) {
		Realm realm = getRealm();
		ClientRealm loadedClientRealm = realm.where(ClientRealm.class).findFirst();
		if (loadedClientRealm != null) {
			realm.beginTransaction();
			setClientRealm(loadedClientRealm, clientRealm);
			realm.commitTransaction();
		} else {
			addClientToRealm(clientRealm);
		}
		realm.close();
	}
	/**
	 * Copies every field, nulls included, from the source onto the managed target, so no old value
	 * survives a call; the caller owns the transaction.
	 */
	private void setClientRealm(ClientRealm loadedClientRealm, ClientRealm newClientRealm) {
		loadedClientRealm.setId(newClientRealm.getId());
		loadedClientRealm.setFirstName(newClientRealm.getFirstName());
		loadedClientRealm.setLastName(newClientRealm.getLastName());
		loadedClientRealm.setPhoneNumber(newClientRealm.getPhoneNumber());
		loadedClientRealm.setPhoto(newClientRealm.getPhoto());
		loadedClientRealm.setEmail(newClientRealm.getEmail());
		loadedClientRealm.setActive(newClientRealm.getActive());
		loadedClientRealm.setTest(newClientRealm.getTest());
		loadedClientRealm.setPhoneVerified(newClientRealm.isPhoneVerified());
		loadedClientRealm.setCountryPhoneValidationRequired(newClientRealm.getCountryPhoneValidationRequired());
		loadedClientRealm.setCountry(newClientRealm.getCountry());
		loadedClientRealm.setCountryId(newClientRealm.getCountryId());
		loadedClientRealm.setCityId(newClientRealm.getCityId());
		loadedClientRealm.setLanguageCode(newClientRealm.getLanguageCode());
		loadedClientRealm.setDeviceId(newClientRealm.getDeviceId());
		loadedClientRealm.setGender(newClientRealm.getGender());
		loadedClientRealm.setProfilesRealms(newClientRealm.getProfilesRealms());
		loadedClientRealm.setInvitationCode(newClientRealm.getInvitationCode());
		loadedClientRealm.setWallets(newClientRealm.getWallets());
		loadedClientRealm.setWalletEnabled(newClientRealm.isWalletEnabled());
	}
	/**
	 * Returns true only when a stored client existed and its active value was written; with no
	 * client nothing changes and false comes back.
	 */
	public boolean setFirstClientActivation(int active) {
		Realm realm = getRealm();
		ClientRealm loadedRealmObject = realm.where(ClientRealm.class).findFirst();
		boolean done = false;
		if (loadedRealmObject != null) {
			realm.beginTransaction();
			loadedRealmObject.setActive(active);
			realm.commitTransaction();
			done = true;
		}
		return done;
	}
	/**
	 * Same pattern as setFirstClientActivation: returns false and writes nothing when no client is
	 * stored.
	 */
	public boolean setFirstClientPhoneValidationData(boolean phoneVerified) {
		Realm realm = getRealm();
		ClientRealm loadedRealmObject = realm.where(ClientRealm.class).findFirst();
		boolean done = false;
		if (loadedRealmObject != null) {
			realm.beginTransaction();
			loadedRealmObject.setPhoneVerified(phoneVerified);
			realm.commitTransaction();
			done = true;
		}
		return done;
	}
	//======================================== ClientPrivate ========================================//
	public String getClientToken() {
		// Returns null when no private record exists, or the token of the first one, which may
		// itself be null.
		Realm realm = getRealm();
		ClientPrivateRealm loadedRealmObject = realm.where(ClientPrivateRealm.class).findFirst();
		return loadedRealmObject != null ? loadedRealmObject.getToken() : null;
	}
	//=========================================== Contacts ===========================================//
	public void addEmergencyContactToRealm(Contact contact) {
		// Always inserts a new contact; nothing is checked for an existing equal entry, so adding
		// the same contact twice stores two records.
		Realm realm = getRealm();
		realm.beginTransaction();
		ContactRealm contactRealm = realm.createObject(ContactRealm.class);
		// Null names, phone or email are skipped, so the new object keeps its default value for
		// that field.
		if (contact.getFirstName() != null) {
			contactRealm.setFirstName(contact.getFirstName());
		}
		if (contact.getLastName() != null) {
			contactRealm.setLastName(contact.getLastName());
		}
		if (contact.getPhoneNumber() != null) {
			contactRealm.setPhoneNumber(contact.getPhoneNumber());
		}
		if (contact.getEmail() != null) {
			contactRealm.setEmail(contact.getEmail());
		}
		// The emergency flag is copied as given, so a contact with a false flag is stored through
		// this method as well.
		contactRealm.setIsEmergency(contact.isEmergency());
		realm.commitTransaction();
		realm.close();
	}
	public void addAllEmergencyContactsToRealm(ArrayList<Contact> contacts) {
		// All contacts are created inside one transaction, so they are committed together; an
		// empty list commits an empty transaction.
		Realm realm = getRealm();
		realm.beginTransaction();
		for (Contact contact : contacts) {
			ContactRealm contactRealm = realm.createObject(ContactRealm.class);
			if (contact.getFirstName() != null) {
				contactRealm.setFirstName(contact.getFirstName());
			}
			if (contact.getLastName() != null) {
				contactRealm.setLastName(contact.getLastName());
			}
			if (contact.getPhoneNumber() != null) {
				contactRealm.setPhoneNumber(contact.getPhoneNumber());
			}
			if (contact.getEmail() != null) {
				contactRealm.setEmail(contact.getEmail());
			}
			contactRealm.setIsEmergency(contact.isEmergency());
		}
		realm.commitTransaction();
		realm.close();
	}
	public void deleteContactFromRealm(Contact contact) {
		Realm realm = getRealm();
		// A contact matches only when all five fields are equal, and just the first match is
		// deleted, so duplicates come off one per call.
		RealmQuery<ContactRealm> query = realm.where(ContactRealm.class);
		query.equalTo("firstName", contact.getFirstName());
		query.equalTo("lastName", contact.getLastName());
		query.equalTo("phoneNumber", contact.getPhoneNumber());
		query.equalTo("email", contact.getEmail());
		query.equalTo("isEmergency", contact.isEmergency());
		ContactRealm loadedRealmObject = query.findFirst();
		if (loadedRealmObject != null) {
			realm.beginTransaction();
			loadedRealmObject.deleteFromRealm();
			realm.commitTransaction();
		}
		realm.close();
	}
	/**
	 * Deletes every ContactRealm row, whatever its emergency flag.
	 */
	public void deleteAllEmergencyContactsFromRealm() {
		Realm realm = getRealm();
		RealmQuery<ContactRealm> query = realm.where(ContactRealm.class);
		RealmResults<ContactRealm> contactRealms = query.findAll();
		// Copied into a plain list before the transaction so that deletions do not change the
		// collection being iterated.
		ArrayList<ContactRealm> contactRealmsList = new ArrayList<>();
		for (ContactRealm contactRealm : contactRealms) {
			contactRealmsList.add(contactRealm);
		}
		realm.beginTransaction();
		for (ContactRealm contactRealm : contactRealmsList) {
			contactRealm.deleteFromRealm();
		}
		realm.commitTransaction();
		realm.close();
	}
	//===================================== DatabaseMapAddress =====================================//
	public ArrayList<DatabaseMapAddressRealm> loadAllMapAddress(String mapAddressType) {
		// Returns managed objects whose mapAddressType equals the argument; an unknown type gives
		// an empty list.
		ArrayList<DatabaseMapAddressRealm> databaseMapAddressesRealm = new ArrayList<>();
		Realm realm = getRealm();
		RealmQuery<DatabaseMapAddressRealm> query = realm.where(DatabaseMapAddressRealm.class);
		query.equalTo("mapAddressType", mapAddressType);
		RealmResults<DatabaseMapAddressRealm> queryResults = query.findAll();
		for (DatabaseMapAddressRealm realmObject : queryResults) {
			databaseMapAddressesRealm.add(realmObject);
		}
		return databaseMapAddressesRealm;
	}
	public long getCountOfMapAddress(String mapAddressType) {
		ArrayList<DatabaseMapAddressRealm> databaseMapAddressesRealm = new ArrayList<>();
		Realm realm = getRealm();
		RealmQuery<DatabaseMapAddressRealm> query = realm.where(DatabaseMapAddressRealm.class);
		query.equalTo("mapAddressType", mapAddressType);
		// Counts matching rows in the database without loading them.
		return query.count();
	}
	/**
	 * Chooses a storage rule by type: favorites are always inserted, home and work hold a single
	 * slot that is upserted, and every other type is treated as a capped, de-duplicated recent
	 * list. The type must not be null, since equals is called on it.
	 */
	public void addDatabaseMapAddressToRealm(DatabaseMapAddress databaseMapAddress) {
		String mapAddressType = databaseMapAddress.getMapAddressType();
		if (mapAddressType.equals("map_address_type_favorite")) {
			addDatabaseMapAddress(databaseMapAddress);
		} else {
			Realm realm = getRealm();
			RealmQuery<DatabaseMapAddressRealm> query = realm.where(DatabaseMapAddressRealm.class)
					.equalTo("mapAddressType", mapAddressType);
			if (mapAddressType.equals("map_address_type_home") ||
					mapAddressType.equals("map_address_type_work")) {
				// Home and work keep one record each: the first match is overwritten, or a new
				// record is made if none exists.
				DatabaseMapAddressRealm loadedRecentMapAddressRealm = query.findFirst();
				if (loadedRecentMapAddressRealm == null) {
					addDatabaseMapAddress(databaseMapAddress);
				} else {
					updateDatabaseMapAddress(loadedRecentMapAddressRealm, databaseMapAddress);
				}
			} else {
				boolean isExist = false;
				RealmResults<DatabaseMapAddressRealm> queryResults = query.findAll();
				if (queryResults != null) {
					for (DatabaseMapAddressRealm address : queryResults) {
						String addressString = address.getAddress();
						// An entry counts as a duplicate only when its stored address equals the
						// new address; a null new address never matches, so it is always stored.
						if (addressString != null &&
								addressString.equals(databaseMapAddress.getAddress())) {
							isExist = true;
						}
					}
				}
				if (!isExist) {
					// Keep at most 3 recent addresses: replace the oldest one when full
					if (queryResults != null && queryResults.size() >= 3) {
						// Finds the entry with the earliest date. Example with dates day 1, day 3,
						// day 2: index 0 (day 1) is kept because day 1 is after neither day 3 nor
						// day 2, so day 1's record is overwritten.
						DatabaseMapAddressRealm oldestMapAddress = queryResults.get(0);
						for (int i = 1; i < queryResults.size(); i++) {
							if (oldestMapAddress.getDate().after(queryResults.get(i).getDate())) {
								oldestMapAddress = queryResults.get(i);
							}
						}
						// Overwriting the oldest record in place keeps the list at its size of 3
						// instead of growing it.
						updateDatabaseMapAddress(oldestMapAddress, databaseMapAddress);
					} else {
						addDatabaseMapAddress(databaseMapAddress);
					}
				}
			}
			realm.close();
		}
	}
	/**
	 * Inserts one address in its own transaction, with no duplicate or cap checks; those rules
	 * live in addDatabaseMapAddressToRealm.
	 */
	private void addDatabaseMapAddress(DatabaseMapAddress databaseMapAddress) {
		Realm realm = getRealm();
		realm.beginTransaction();
		DatabaseMapAddressRealm databaseMapAddressRealm = realm.createObject(DatabaseMapAddressRealm.class);
		databaseMapAddressRealm.set_id(databaseMapAddress.get_id());
		databaseMapAddressRealm.setAddress(databaseMapAddress.getAddress());
		databaseMapAddressRealm.setEntityId(databaseMapAddress.getEntityId());
		// Null entity code, city and country are skipped, so the new object keeps its defaults for
		// those fields.
		if (databaseMapAddress.getEntityCode() != null) {
			databaseMapAddressRealm.setEntityCode(databaseMapAddress.getEntityCode());
		}
		databaseMapAddressRealm.setLatitude(databaseMapAddress.getLatitude());
		databaseMapAddressRealm.setLongitude(databaseMapAddress.getLongitude());
		if (databaseMapAddress.getCityName() != null) {
			databaseMapAddressRealm.setCityName(databaseMapAddress.getCityName());
		}
		if (databaseMapAddress.getCountryName() != null) {
			databaseMapAddressRealm.setCountryName(databaseMapAddress.getCountryName());
		}
		databaseMapAddressRealm.setIsFavorite(databaseMapAddress.getIsFavorite());
		databaseMapAddressRealm.setMapAddressType(databaseMapAddress.getMapAddressType());
		databaseMapAddressRealm.setDate(databaseMapAddress.getDate());
		realm.commitTransaction();
		realm.close();
	}
	/**
	 * Bulk insert in one transaction that applies none of the per-type rules, so duplicates and
	 * more than 3 recent addresses can be stored this way.
	 */
	public void addDatabaseMapAddressesListToRealm(ArrayList<DatabaseMapAddress> databaseMapAddresses) {
		Realm realm = getRealm();
		realm.beginTransaction();
		for (DatabaseMapAddress databaseMapAddress : databaseMapAddresses) {
			DatabaseMapAddressRealm databaseMapAddressRealm = realm.createObject(DatabaseMapAddressRealm.class);
			databaseMapAddressRealm.set_id(databaseMapAddress.get_id());
			databaseMapAddressRealm.setAddress(databaseMapAddress.getAddress());
			databaseMapAddressRealm.setEntityId(databaseMapAddress.getEntityId());
			if (databaseMapAddress.getEntityCode() != null) {
				databaseMapAddressRealm.setEntityCode(databaseMapAddress.getEntityCode());
			}
			databaseMapAddressRealm.setLatitude(databaseMapAddress.getLatitude());
			databaseMapAddressRealm.setLongitude(databaseMapAddress.getLongitude());
			if (databaseMapAddress.getCityName() != null) {
				databaseMapAddressRealm.setCityName(databaseMapAddress.getCityName());
			}
			if (databaseMapAddress.getCountryName() != null) {
				databaseMapAddressRealm.setCountryName(databaseMapAddress.getCountryName());
			}
			databaseMapAddressRealm.setIsFavorite(databaseMapAddress.getIsFavorite());
			databaseMapAddressRealm.setMapAddressType(databaseMapAddress.getMapAddressType());
			databaseMapAddressRealm.setDate(databaseMapAddress.getDate());
		}
		realm.commitTransaction();
		realm.close();
	}
	/**
	 * The passed object is managed; its fields are written inside a transaction begun on the Realm
	 * from getRealm, so it must belong to that same database and thread.
	 */
	private void updateDatabaseMapAddress(DatabaseMapAddressRealm databaseMapAddressRealm,
										 DatabaseMapAddress databaseMapAddress) {
		Realm realm = getRealm();
		realm.beginTransaction();
		databaseMapAddressRealm.set_id(databaseMapAddress.get_id());
		databaseMapAddressRealm.setAddress(databaseMapAddress.getAddress());
		databaseMapAddressRealm.setEntityId(databaseMapAddress.getEntityId());
		// On update a null entity code, city or country leaves the old stored value in place
		// instead of clearing it.
		if (databaseMapAddress.getEntityCode() != null) {
			databaseMapAddressRealm.setEntityCode(databaseMapAddress.getEntityCode());
		}
		databaseMapAddressRealm.setLatitude(databaseMapAddress.getLatitude());
		databaseMapAddressRealm.setLongitude(databaseMapAddress.getLongitude());
		if (databaseMapAddress.getCityName() != null) {
			databaseMapAddressRealm.setCityName(databaseMapAddress.getCityName());
		}
		if (databaseMapAddress.getCountryName() != null) {
			databaseMapAddressRealm.setCountryName(databaseMapAddress.getCountryName());
		}
		databaseMapAddressRealm.setIsFavorite(databaseMapAddress.getIsFavorite());
		databaseMapAddressRealm.setMapAddressType(databaseMapAddress.getMapAddressType());
		// Refreshing the date makes an overwritten recent entry the newest one, so it is not
		// picked as the oldest on the next insert.
		databaseMapAddressRealm.setDate(databaseMapAddress.getDate());
		realm.commitTransaction();
		realm.close();
	}
	public void deleteDatabaseMapAddressFromRealm(int id) {
		Realm realm = getRealm();
		RealmQuery<DatabaseMapAddressRealm> query = realm.where(DatabaseMapAddressRealm.class);
		// Deletes only the first record whose _id equals the argument; an unknown id changes
		// nothing.
		DatabaseMapAddressRealm loadedRealmObject = query.equalTo("_id", id).findFirst();
		if (loadedRealmObject != null) {
			realm.beginTransaction();
			loadedRealmObject.deleteFromRealm();
			realm.commitTransaction();
		}
		realm.close();
	}
	/**
	 * Clears all addresses of one type, for example every recent entry, and leaves other types
	 * untouched.
	 */
	public void deleteAllDatabaseMapAddressFromRealmOfMapAddressType(String mapAddressType) {
		Realm realm = getRealm();
		RealmQuery<DatabaseMapAddressRealm> query = realm.where(DatabaseMapAddressRealm.class);
		query.equalTo("mapAddressType", mapAddressType);
		RealmResults<DatabaseMapAddressRealm> loadedRealmObjects = query.findAll();
		// Copied into a plain list before deleting for the same reason as in deleteAllFromRealm.
		ArrayList<DatabaseMapAddressRealm> loadedRealmObjectsArrays = new ArrayList<>();
		for (DatabaseMapAddressRealm loadedRealmObject : loadedRealmObjects) {
			loadedRealmObjectsArrays.add(loadedRealmObject);
		}
		realm.beginTransaction();
		for (DatabaseMapAddressRealm loadedRealmObject : loadedRealmObjectsArrays) {
			loadedRealmObject.deleteFromRealm();
		}
		realm.commitTransaction();
	}
	//====================================== Conversions ======================================//
	public ArrayList<Client> convertToClients(ArrayList<ClientRealm> clientRealms) {
		// Wraps each ClientRealm in a Client in list order; an empty input gives an empty list.
		ArrayList<Client> clients = new ArrayList<>();
		for (ClientRealm clientRealm : clientRealms) {
			clients.add(new Client(clientRealm));
		}
		return clients;
	}
	public ArrayList<ClientPrivate> convertToClientPrivates(ArrayList<ClientPrivateRealm> clientPrivateRealms) {
		ArrayList<ClientPrivate> clients = new ArrayList<>();
		for (ClientPrivateRealm clientPrivateRealm : clientPrivateRealms) {
			clients.add(new ClientPrivate(clientPrivateRealm));
		}
		return clients;
	}
	public ArrayList<Contact> convertToContacts(ArrayList<ContactRealm> contactRealms) {
		ArrayList<Contact> contacts = new ArrayList<>();
		for (ContactRealm contactRealm : contactRealms) {
			contacts.add(new Contact(contactRealm));
		}
		return contacts;
	}
	/**
	 * Obtains an instance through getRealm and closes it once.
	 */
	public void closeRealm() {
		getRealm().close();
	}
	//=========================================Annonces of Home===========================================//
	public Set<Long> loadAllAnnouncementsIdSet() {
		// A set, so each announcement id appears once even if several stored rows share it.
		Set<Long> announcementArrayListSet = new HashSet<>();
		Realm realm = getRealm();
		RealmResults<AnnouncementRealm> queryResults = realm.where(AnnouncementRealm.class).findAll();
		for (AnnouncementRealm realmObject : queryResults) {
			announcementArrayListSet.add(realmObject.getId());
		}
		return announcementArrayListSet;
	}
	/**
	 * Upsert keyed on id: it inserts when no row has this id, otherwise it hands the work to
	 * updateAnnouncement.
	 */
	public void addAnnouncementToRealm(Announcements.Announcement announcement) {
		Realm realm = getRealm();
		RealmQuery<AnnouncementRealm> query = realm.where(AnnouncementRealm.class);
		query.equalTo("id", announcement.getId());
		AnnouncementRealm loadedRealmObject = query.findFirst();
		if (loadedRealmObject == null) {
			realm.beginTransaction();
			AnnouncementRealm announcementRealm = realm.createObject(AnnouncementRealm.class);
			announcementRealm.setId(announcement.getId());
			// Null optional fields are skipped on insert, leaving defaults; target is always
			// copied.
			if (announcement.getTitle() != null) {
				announcementRealm.setTitle(announcement.getTitle());
			}
			if (announcement.getDescription() != null) {
				announcementRealm.setDescription(announcement.getDescription());
			}
			if (announcement.getImage() != null) {
				announcementRealm.setImage(announcement.getImage());
			}
			if (announcement.getUrl() != null) {
				announcementRealm.setUrl(announcement.getUrl());
			}
			if (announcement.getActionText() != null) {
				announcementRealm.setActionText(announcement.getActionText());
			}
			announcementRealm.setTarget(announcement.getTarget());
			if (announcement.getDateCreated() != null) {
				announcementRealm.setDateCreated(announcement.getDateCreated());
			}
			realm.commitTransaction();
			realm.close();
		} else {
			updateAnnouncement(announcement);
		}
	}
	/**
	 * Updates the row with this id, or inserts through addAnnouncementToRealm when none exists;
	 * each method calls the other only in the branch the other handles directly.
	 */
	public void updateAnnouncement(Announcements.Announcement announcement) {
		Realm realm = getRealm();
		RealmQuery<AnnouncementRealm> query = realm.where(AnnouncementRealm.class);
		query.equalTo("id", announcement.getId());
		AnnouncementRealm loadedRealmObject = query.findFirst();
		if (loadedRealmObject != null) {
			realm.beginTransaction();
			// Null fields leave the stored values unchanged, so an update can never clear a title,
			// image or date; the id is not rewritten because it was used to find the row.
			if (announcement.getTitle() != null) {
				loadedRealmObject.setTitle(announcement.getTitle());
			}
			if (announcement.getDescription() != null) {
				loadedRealmObject.setDescription(announcement.getDescription());
			}
			if (announcement.getImage() != null) {
				loadedRealmObject.setImage(announcement.getImage());
			}
			if (announcement.getUrl() != null) {
				loadedRealmObject.setUrl(announcement.getUrl());
			}
			if (announcement.getActionText() != null) {
				loadedRealmObject.setActionText(announcement.getActionText());
			}
			loadedRealmObject.setTarget(announcement.getTarget());
			if (announcement.getDateCreated() != null) {
				loadedRealmObject.setDateCreated(announcement.getDateCreated());
			}
			realm.commitTransaction();
			realm.close();
		} else {
			addAnnouncementToRealm(announcement);
		}
	}

	/**
	 * Deletes only the first row with this id; a missing id changes nothing apart from the close.
	 */
	public void deleteAnnouncementFromRealm(long id) {
		Realm realm = getRealm();
		RealmQuery<AnnouncementRealm> query = realm.where(AnnouncementRealm.class);
		query.equalTo("id", id);
		AnnouncementRealm loadedRealmObject = query.findFirst();
		if (loadedRealmObject != null) {
			realm.beginTransaction();
			loadedRealmObject.deleteFromRealm();
			realm.commitTransaction();
		}
		realm.close();
	}
}
